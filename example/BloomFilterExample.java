/*
 * Command-line tool keeping a Bloom filter of words in a 65536-bit memory-mapped file: it hashes
 * each word twice, once forward and once reversed, then either sets those bits or reports each
 * word as absent or maybe present.
 */
import com.valvato.hash.HashFunction;
import com.valvato.hash.bloom.BloomFilter;
import com.valvato.hash.bloom.MemoryMappedFileBitStore;

import java.io.File;
import java.util.Arrays;

/**
 * Keeps a Bloom filter of words in FILE: "add" puts words in, "check" tells which may be present.
 */
public class BloomFilterExample {
    private static final int MAX_BITS = 1 << 16;

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        if(args.length < 3 || !(args[1].equals("add") || args[1].equals("check"))) {
            System.out.println("usage: BloomFilterExample FILE add|check WORD...");
            return;
        }
        // floorMod keeps the index in 0..max-1 even for a negative hash code: floorMod(-3, 65536)
        // is 65533, where % would give -3.
        HashFunction<String> forward = (s, max) -> Math.floorMod(s.hashCode(), max);
        HashFunction<String> reversed = (s, max) -> Math.floorMod(new StringBuilder(s).reverse().toString().hashCode(), max);
        File file = new File(args[0]);
        BloomFilter<String> filter = new BloomFilter<>(new HashFunction[] {forward, reversed},
                new MemoryMappedFileBitStore(MAX_BITS, file, !file.exists()));
        String[] words = Arrays.copyOfRange(args, 2, args.length);
        if(args[1].equals("add")) {
            filter.add(words);
        } else {
            for(String word : words) {
                System.out.println(word + (filter.contains(word) ? ": maybe present" : ": absent"));
            }
        }
    }
}
