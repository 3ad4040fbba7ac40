package com.microsoft.clarity.q;

public abstract class a_2 {
    /**
     * Reads four bytes, so offset + 3 must be inside the array or ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public static int a(byte[] bytes, int offset) {
        // The & 255 keeps only the low 8 bits of each byte before the shifts of 24, 16, 8 and 0.
        int part1 = uu.x_2.b(uu.x_2.b(uu.x_2.b(uu.v_2.b(bytes[offset]) & 255) << 24));
        int part2 = uu.x_2.b(uu.x_2.b(uu.x_2.b(uu.v_2.b(bytes[offset + 1]) & 255) << 16) + part1);
        int part3 = uu.x_2.b(uu.x_2.b(uu.x_2.b(uu.v_2.b(bytes[offset + 2]) & 255) << 8) + part2);
        return uu.x_2.b(uu.x_2.b(uu.x_2.b(uu.v_2.b(bytes[offset + 3]) & 255)) + part3);
    }
}
