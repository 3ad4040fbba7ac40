/*
 * Reads four bytes from offset as a big-endian 32-bit int; bytes 0x00 0x00 0x01 0x02 give 258.
 */
package com.microsoft.clarity.q;

public abstract class a_2 {
    public static int a(byte[] bytes, int offset) {
        int part1 = (bytes[offset] & 255) << 24;
        int part2 = ((bytes[offset + 1] & 255) << 16) + part1;
        int part3 = ((bytes[offset + 2] & 255) << 8) + part2;
        return (bytes[offset + 3] & 255) + part3;
    }
}
