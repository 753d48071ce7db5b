/*
 * Tests the file-backed bit store: bits written by one instance are read by a new one on the same
 * file, with a fixed bit order inside each byte. It also checks that zero-filling pads the file to
 * whole blocks, that sources too short for the requested bits are rejected, and that no descriptor
 * for the file stays open afterwards.
 */
package com.valvato.hash.bloom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoryMappedFileBitStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bitsPersistInTheFile() throws Exception {
        File file = folder.newFile();
        new MemoryMappedFileBitStore(100, file, true).setBit(11);
        MemoryMappedFileBitStore reopened = new MemoryMappedFileBitStore(100, file, false);
        assertTrue(reopened.getBit(11));
        assertFalse(reopened.getBit(12));
        // Bit 11 lies in byte 11 / 8 = 1 at position 11 % 8 = 3, so that byte reads 1 << 3 = 0x08,
        // lowest bit first.
        assertEquals(0x08, Files.readAllBytes(file.toPath())[1]);
        // 32769 bits need 4097 bytes, more than the file zero-filled for 100 bits holds.
        assertThrows(IllegalArgumentException.class, () -> new MemoryMappedFileBitStore(32769, file, false));
        assertEquals(0, openDescriptorsOf(file));
    }

    private static long openDescriptorsOf(File file) throws Exception {
        try(Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch(Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void zeroFillWritesWholeBlocks() throws Exception {
        File file = folder.newFile();
        new MemoryMappedFileBitStore(5000 * 8, file, true);
        // 5000 * 8 bits fill 5000 bytes, which the store rounds up to 8192.
        assertEquals(8192, file.length());
    }

    @Test
    public void tooSmallSourcesAndOutOfRangeIndexThrow() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[4]);
        // Opened without zero-fill, the 4-byte file holds only 32 bits, so 33 is rejected; the
        // mapped-buffer constructor keeps the same limit.
        assertThrows(IllegalArgumentException.class, () -> new MemoryMappedFileBitStore(33, file, false));
        try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            MappedByteBuffer buffer = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 4);
            assertThrows(IllegalArgumentException.class, () -> new MemoryMappedFileBitStore(33, buffer));
            MemoryMappedFileBitStore store = new MemoryMappedFileBitStore(32, buffer);
            assertThrows(IllegalArgumentException.class, () -> store.setBit(32));
        }
    }
}
