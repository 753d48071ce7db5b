/*
 * Keeps bits in a memory-mapped byte buffer, with bit idx stored in byte idx/8 at bit idx%8. Every
 * constructor funnels into the first one, which checks that the buffer is large enough. The buffer
 * comes from a given mapping, an open RandomAccessFile, a File that can be zero-filled first, or a
 * temporary file. Each read and write moves the buffer's one shared position.
 */
package com.valvato.hash.bloom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MemoryMappedFileBitStore implements BitStore {
    private final int maxBits;
    private final MappedByteBuffer mmFile;

    public MemoryMappedFileBitStore(int maxBits, MappedByteBuffer mmFile) {
        this.maxBits = maxBits;
        this.mmFile = mmFile;
        // Widening to long keeps limit*8 from overflowing int. For example, a limit of 300,000,000
        // bytes times 8 exceeds Integer.MAX_VALUE.
        if((mmFile.limit() + 0L) * 8 < maxBits) {
            throw new IllegalArgumentException();
        }
    }

    public MemoryMappedFileBitStore(int maxBits, RandomAccessFile file) throws IOException {
        this(maxBits, bufferFromFile(maxBits, file));
    }

    public MemoryMappedFileBitStore(int maxBits, File file, boolean fillFile) throws IOException {
        this(maxBits, bufferFromFile(maxBits, file, fillFile));
    }

    public MemoryMappedFileBitStore(int maxBits) throws IOException {
        this(maxBits, bufferFromNothing(maxBits));
    }

    private static int getNumBytes(int numBits) {
        // Ceiling division done in long, so values near Integer.MAX_VALUE don't overflow: 9 bits
        // gives 2 bytes, 16 bits gives 2.
        return (int) ((numBits + 0L + (8L - 1L)) / 8L);
    }

    private static MappedByteBuffer bufferFromFile(int maxBits, RandomAccessFile file) throws IOException {
        if(file.length() * 8 < maxBits) {
            throw new IllegalArgumentException();
        }
        FileChannel fc = file.getChannel();
        int numBytes = getNumBytes(maxBits);
        // Maps only the bytes needed, from offset 0.
        return fc.map(FileChannel.MapMode.READ_WRITE, 0, numBytes);
    }

    private static MappedByteBuffer bufferFromFile(int maxBits, File file, boolean fillFile) throws IOException {
        if(fillFile) {
            // Writes whole 4096-byte blocks after truncating the file, so 2 needed bytes still
            // produce 4096 zero bytes.
            fillFileWithZeros(file, getNumBytes(maxBits));
        }
        // The mapping stays valid after the file is closed.
        try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            return bufferFromFile(maxBits, raf);
        }
    }

    private static MappedByteBuffer bufferFromNothing(int maxBits) throws IOException {
        File f = File.createTempFile("bloomfilter", ".dat");
        f.deleteOnExit();
        return bufferFromFile(maxBits, f, true);
    }

    private static void fillFileWithZeros(File f, int numBytes) throws IOException {
        try(OutputStream out = new FileOutputStream(f)) {
            byte[] block = new byte[4096];
            long numWritten = 0;
            while(numWritten < numBytes) {
                out.write(block);
                numWritten += block.length;
            }
        }
    }

    @Override
    public int getMaxBits() {
        return maxBits;
    }

    @Override
    public void setBit(int idx) {
        if(idx < 0 || idx >= maxBits) {
            throw new IllegalArgumentException();
        }
        final int position = idx / 8;
        mmFile.position(position);
        byte b = mmFile.get();
        // idx 13 gives byte 1 and mask 1<<5.
        b |= (1 << (idx % 8));
        // get() advanced the position by one, so it is reset before the byte is written back.
        mmFile.position(position);
        mmFile.put(b);
    }

    @Override
    public boolean getBit(int idx) {
        final int position = idx / 8;
        mmFile.position(position);
        byte b = mmFile.get();
        b &= (1 << (idx % 8));
        return b != 0;
    }
}
