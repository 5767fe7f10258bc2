/*
 * Holds fixed tables for reading styled attributes. Each STYLEABLE_ array is an ordered list of
 * attribute ids, and each INDEX_ constant is a zero-based position used to pick one id out of one
 * of those arrays, so a reader pairs an array with an index. The class keeps no record of which
 * index belongs to which array, so an index stays right only while its array keeps the same order
 * and length. Many arrays hold the same ids at different positions, so an index written for one
 * array cannot simply be reused on another.
 */
package app.styles;

// Attribute id arrays and the attribute index constants used to read styled attributes.
public final class StyleableIds {

    /**
     * Holds 29 ids in ascending order, so its valid positions run from 0 to 28. A constant equal
     * to 28, such as INDEX_K0 or INDEX_Q6, reaches its last id, 2130969644. A position comes from
     * the order of the ids, not from their values. Inserting or removing an id here shifts every
     * later id by one slot, so any index above that point quietly starts naming a different
     * attribute.
     */
    public static final int[] STYLEABLE_a = { 2130968648, 2130968655, 2130968656, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968924, 2130968942, 2130968943, 2130968967, 2130969059, 2130969066, 2130969074, 2130969075, 2130969078, 2130969097, 2130969115, 2130969233, 2130969333, 2130969384, 2130969391, 2130969392, 2130969522, 2130969526, 2130969632, 2130969644 };
    /**
     * Each INDEX_ field is a static final int set to a literal, so it is a compile-time constant
     * that javac copies into every class that reads it. After changing a value, recompile all
     * users, or they keep reading the old position.
     */
    public static final int INDEX_A0 = 18;
    /**
     * Several constants share the value 12, for example INDEX_A6, INDEX_a0 and INDEX_u0. Equal
     * values do not make them interchangeable, because position 12 means different ids in
     * different arrays. In STYLEABLE_a it holds 2130968967, while in STYLEABLE_B it holds
     * 2130968588.
     */
    public static final int INDEX_A1 = 12;
    /**
     * Zero is the first position and is valid for any array with at least one id. It still throws
     * ArrayIndexOutOfBoundsException on STYLEABLE_d, which is empty.
     */
    public static final int INDEX_A3 = 0;
    public static final int INDEX_A5 = 3;
    public static final int INDEX_A6 = 12;
    public static final int INDEX_A7 = 0;
    public static final int INDEX_B0 = 19;
    public static final int INDEX_B1 = 13;
    public static final int INDEX_B3 = 1;
    public static final int INDEX_B5 = 4;
    public static final int INDEX_B6 = 13;
    public static final int INDEX_B7 = 1;
    public static final int INDEX_C0 = 20;
    public static final int INDEX_C1 = 14;
    public static final int INDEX_C2 = 0;
    public static final int INDEX_C5 = 5;
    public static final int INDEX_C6 = 14;
    public static final int INDEX_C7 = 2;
    public static final int INDEX_D = 0;
    public static final int INDEX_D0 = 21;
    public static final int INDEX_D1 = 15;
    public static final int INDEX_D3 = 0;
    public static final int INDEX_D5 = 6;
    public static final int INDEX_D6 = 15;
    public static final int INDEX_E = 1;
    public static final int INDEX_E0 = 22;
    public static final int INDEX_E1 = 16;
    public static final int INDEX_E2 = 0;
    public static final int INDEX_E3 = 1;
    public static final int INDEX_E5 = 7;
    public static final int INDEX_E6 = 16;
    public static final int INDEX_F = 2;
    public static final int INDEX_F0 = 23;
    public static final int INDEX_F1 = 17;
    public static final int INDEX_F2 = 1;
    public static final int INDEX_F4 = 0;
    public static final int INDEX_F5 = 8;
    public static final int INDEX_F6 = 17;
    public static final int INDEX_G = 3;
    public static final int INDEX_G0 = 24;
    public static final int INDEX_G1 = 18;
    public static final int INDEX_G2 = 2;
    public static final int INDEX_G3 = 0;
    public static final int INDEX_G5 = 9;
    public static final int INDEX_G6 = 18;
    public static final int INDEX_H = 4;
    public static final int INDEX_H0 = 25;
    public static final int INDEX_H1 = 19;
    public static final int INDEX_H2 = 3;
    public static final int INDEX_H3 = 1;
    public static final int INDEX_H5 = 10;
    public static final int INDEX_H6 = 19;
    public static final int INDEX_I = 5;
    /**
     * Fits only arrays with at least 27 ids. STYLEABLE_a (29) and STYLEABLE_h0 (42) accept 26, but
     * STYLEABLE_D2 (21 ids) and STYLEABLE_A (22 ids) throw ArrayIndexOutOfBoundsException for it.
     */
    public static final int INDEX_I0 = 26;
    public static final int INDEX_I2 = 4;
    public static final int INDEX_I3 = 2;
    public static final int INDEX_I5 = 11;
    public static final int INDEX_I6 = 20;
    public static final int INDEX_J = 6;
    public static final int INDEX_J0 = 27;
    public static final int INDEX_J1 = 0;
    public static final int INDEX_J2 = 5;
    public static final int INDEX_J5 = 12;
    public static final int INDEX_J6 = 21;
    public static final int INDEX_K0 = 28;
    public static final int INDEX_K1 = 1;
    public static final int INDEX_K2 = 6;
    public static final int INDEX_K3 = 0;
    public static final int INDEX_K4 = 0;
    public static final int INDEX_K5 = 13;
    public static final int INDEX_K6 = 22;
    public static final int INDEX_L0 = 29;
    public static final int INDEX_L2 = 7;
    public static final int INDEX_L3 = 1;
    public static final int INDEX_L5 = 14;
    public static final int INDEX_L6 = 23;
    public static final int INDEX_M0 = 30;
    public static final int INDEX_M2 = 8;
    public static final int INDEX_M3 = 2;
    public static final int INDEX_M4 = 0;
    public static final int INDEX_M5 = 15;
    public static final int INDEX_M6 = 24;
    public static final int INDEX_N0 = 31;
    public static final int INDEX_N2 = 9;
    public static final int INDEX_N5 = 16;
    public static final int INDEX_N6 = 25;
    public static final int INDEX_O = 0;
    public static final int INDEX_O0 = 32;
    public static final int INDEX_O2 = 10;
    public static final int INDEX_O5 = 17;
    public static final int INDEX_O6 = 26;
    public static final int INDEX_P = 1;
    public static final int INDEX_P0 = 33;
    public static final int INDEX_P2 = 11;
    public static final int INDEX_P3 = 0;
    public static final int INDEX_P4 = 0;
    public static final int INDEX_P5 = 18;
    public static final int INDEX_P6 = 27;
    public static final int INDEX_Q = 2;
    public static final int INDEX_Q0 = 34;
    public static final int INDEX_Q2 = 12;
    public static final int INDEX_Q3 = 1;
    public static final int INDEX_Q4 = 1;
    public static final int INDEX_Q5 = 19;
    public static final int INDEX_Q6 = 28;
    public static final int INDEX_R = 3;
    public static final int INDEX_R0 = 35;
    public static final int INDEX_R2 = 13;
    public static final int INDEX_R3 = 2;
    public static final int INDEX_R4 = 2;
    public static final int INDEX_R5 = 20;
    public static final int INDEX_R6 = 29;
    public static final int INDEX_S = 4;
    public static final int INDEX_S0 = 36;
    public static final int INDEX_S2 = 14;
    public static final int INDEX_S4 = 3;
    public static final int INDEX_S5 = 21;
    public static final int INDEX_S6 = 30;
    public static final int INDEX_T = 5;
    /**
     * The constants whose names end in 0 climb by one from INDEX_i0 = 0 up to this value of 37.
     * The next one, INDEX_U0, is 39.
     */
    public static final int INDEX_T0 = 37;
    public static final int INDEX_T2 = 15;
    public static final int INDEX_T4 = 4;
    public static final int INDEX_T5 = 22;
    public static final int INDEX_T6 = 31;
    public static final int INDEX_U = 6;
    /**
     * No constant ending in 0 holds 38, so that position has no named index in this class. Reading
     * it needs a literal or a new constant, and a new constant must not collide with a value that
     * is already used for the same array.
     */
    public static final int INDEX_U0 = 39;
    public static final int INDEX_U2 = 16;
    public static final int INDEX_U4 = 5;
    public static final int INDEX_U5 = 23;
    public static final int INDEX_U6 = 32;
    public static final int INDEX_V = 7;
    public static final int INDEX_V0 = 40;
    public static final int INDEX_V2 = 19;
    public static final int INDEX_V4 = 6;
    public static final int INDEX_V5 = 24;
    public static final int INDEX_V6 = 33;
    public static final int INDEX_W = 8;
    /**
     * With a value of 41, this needs an array of at least 42 ids. STYLEABLE_h0 has exactly 42, so
     * 41 is its last slot, holding 2130969606. STYLEABLE_a, with 29 ids, would throw for this
     * index.
     */
    public static final int INDEX_W0 = 41;
    public static final int INDEX_W2 = 20;
    public static final int INDEX_W4 = 7;
    public static final int INDEX_W5 = 25;
    public static final int INDEX_W6 = 34;
    public static final int INDEX_X = 9;
    public static final int INDEX_X1 = 0;
    public static final int INDEX_X4 = 8;
    public static final int INDEX_X6 = 35;
    public static final int INDEX_Y = 10;
    public static final int INDEX_Y0 = 0;
    public static final int INDEX_Y1 = 1;
    public static final int INDEX_Y2 = 0;
    public static final int INDEX_Y4 = 9;
    public static final int INDEX_Y5 = 0;
    public static final int INDEX_Y6 = 36;
    public static final int INDEX_Z = 11;
    public static final int INDEX_Z0 = 1;
    public static final int INDEX_Z2 = 1;
    public static final int INDEX_Z5 = 1;
    public static final int INDEX_Z6 = 37;
    public static final int INDEX_a0 = 12;
    public static final int INDEX_a1 = 2;
    public static final int INDEX_a3 = 2;
    public static final int INDEX_a6 = 2;
    public static final int INDEX_a7 = 38;
    public static final int INDEX_b0 = 13;
    public static final int INDEX_b1 = 3;
    /**
     * Another zero-valued index. Zero is the most repeated value among these constants, and each
     * zero still names whatever id happens to come first in its own array.
     */
    public static final int INDEX_b2 = 0;
    public static final int INDEX_b6 = 3;
    public static final int INDEX_b7 = 39;
    public static final int INDEX_c0 = 14;
    public static final int INDEX_c1 = 4;
    public static final int INDEX_c3 = 1;
    public static final int INDEX_c6 = 4;
    public static final int INDEX_c7 = 40;
    public static final int INDEX_d0 = 15;
    public static final int INDEX_d1 = 5;
    public static final int INDEX_d2 = 0;
    public static final int INDEX_d3 = 2;
    public static final int INDEX_d5 = 0;
    public static final int INDEX_d6 = 5;
    public static final int INDEX_d7 = 41;
    public static final int INDEX_e0 = 16;
    public static final int INDEX_e1 = 6;
    public static final int INDEX_e2 = 1;
    public static final int INDEX_e3 = 3;
    public static final int INDEX_e4 = 0;
    public static final int INDEX_e5 = 1;
    public static final int INDEX_e6 = 6;
    public static final int INDEX_e7 = 42;
    public static final int INDEX_f3 = 4;
    public static final int INDEX_f4 = 1;
    public static final int INDEX_f5 = 2;
    public static final int INDEX_f6 = 7;
    public static final int INDEX_f7 = 43;
    public static final int INDEX_g3 = 6;
    public static final int INDEX_g4 = 2;
    public static final int INDEX_g5 = 3;
    public static final int INDEX_g6 = 8;
    public static final int INDEX_g7 = 44;
    public static final int INDEX_h1 = 0;
    public static final int INDEX_h3 = 7;
    public static final int INDEX_h4 = 3;
    public static final int INDEX_h5 = 4;
    public static final int INDEX_h6 = 9;
    public static final int INDEX_h7 = 45;
    /**
     * Starts the run of constants ending in 0 at position 0. The run continues through INDEX_z0 =
     * 17, then the uppercase names from INDEX_A0 = 18 onward.
     */
    public static final int INDEX_i0 = 0;
    public static final int INDEX_i1 = 1;
    public static final int INDEX_i2 = 0;
    public static final int INDEX_i3 = 8;
    public static final int INDEX_i4 = 4;
    public static final int INDEX_i5 = 5;
    public static final int INDEX_i6 = 10;
    public static final int INDEX_i7 = 46;
    public static final int INDEX_j0 = 1;
    public static final int INDEX_j2 = 1;
    public static final int INDEX_j3 = 9;
    public static final int INDEX_j4 = 5;
    public static final int INDEX_j5 = 6;
    /**
     * Jumps from INDEX_i6 = 10 to 12. Among constants ending in 6, the value 11 is carried by
     * INDEX_z6, whose neighbours INDEX_y6 and INDEX_A6 count in a separate sequence. Shared values
     * across sequences are expected and do not clash, since each sequence is read against its own
     * array.
     */
    public static final int INDEX_j6 = 12;
    public static final int INDEX_j7 = 47;
    public static final int INDEX_k0 = 2;
    public static final int INDEX_k1 = 0;
    public static final int INDEX_k2 = 2;
    public static final int INDEX_k4 = 6;
    public static final int INDEX_k5 = 7;
    public static final int INDEX_k6 = 14;
    public static final int INDEX_k7 = 48;
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 3;
    public static final int INDEX_l1 = 1;
    public static final int INDEX_l3 = 0;
    public static final int INDEX_l4 = 7;
    public static final int INDEX_l7 = 49;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 4;
    public static final int INDEX_m1 = 2;
    public static final int INDEX_m3 = 1;
    public static final int INDEX_m4 = 8;
    public static final int INDEX_m6 = 0;
    public static final int INDEX_m7 = 50;
    public static final int INDEX_n = 2;
    public static final int INDEX_n0 = 5;
    public static final int INDEX_n3 = 2;
    public static final int INDEX_n4 = 9;
    public static final int INDEX_n7 = 51;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 6;
    public static final int INDEX_o1 = 0;
    public static final int INDEX_o3 = 3;
    public static final int INDEX_o4 = 10;
    public static final int INDEX_o6 = 0;
    public static final int INDEX_o7 = 52;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 7;
    public static final int INDEX_p1 = 1;
    public static final int INDEX_p3 = 4;
    public static final int INDEX_p4 = 11;
    public static final int INDEX_p6 = 1;
    public static final int INDEX_p7 = 53;
    public static final int INDEX_q = 5;
    public static final int INDEX_q0 = 8;
    public static final int INDEX_q1 = 2;
    public static final int INDEX_q3 = 5;
    public static final int INDEX_q4 = 12;
    public static final int INDEX_q6 = 2;
    public static final int INDEX_q7 = 54;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 9;
    public static final int INDEX_r1 = 3;
    public static final int INDEX_r3 = 6;
    public static final int INDEX_r4 = 13;
    public static final int INDEX_r6 = 3;
    /**
     * Follows INDEX_q7 = 54 with 57, so positions 55 and 56 have no constant ending in 7. Reading
     * either of them needs a new constant or a literal.
     */
    public static final int INDEX_r7 = 57;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 10;
    public static final int INDEX_s1 = 4;
    public static final int INDEX_s3 = 7;
    public static final int INDEX_s4 = 14;
    public static final int INDEX_s6 = 4;
    public static final int INDEX_s7 = 58;
    public static final int INDEX_t0 = 11;
    public static final int INDEX_t1 = 5;
    public static final int INDEX_t3 = 8;
    public static final int INDEX_t4 = 15;
    public static final int INDEX_t5 = 0;
    public static final int INDEX_t6 = 5;
    public static final int INDEX_t7 = 59;
    public static final int INDEX_u0 = 12;
    public static final int INDEX_u1 = 6;
    public static final int INDEX_u3 = 9;
    public static final int INDEX_u4 = 16;
    public static final int INDEX_u5 = 1;
    public static final int INDEX_u6 = 6;
    public static final int INDEX_u7 = 60;
    public static final int INDEX_v = 0;
    public static final int INDEX_v0 = 13;
    public static final int INDEX_v1 = 7;
    public static final int INDEX_v4 = 17;
    public static final int INDEX_v5 = 2;
    public static final int INDEX_v6 = 7;
    public static final int INDEX_v7 = 61;
    public static final int INDEX_w = 1;
    public static final int INDEX_w0 = 14;
    public static final int INDEX_w1 = 8;
    public static final int INDEX_w4 = 18;
    public static final int INDEX_w6 = 8;
    public static final int INDEX_w7 = 62;
    public static final int INDEX_x0 = 15;
    public static final int INDEX_x1 = 9;
    public static final int INDEX_x3 = 0;
    public static final int INDEX_x4 = 19;
    public static final int INDEX_x5 = 0;
    public static final int INDEX_x6 = 9;
    public static final int INDEX_x7 = 63;
    public static final int INDEX_y0 = 16;
    public static final int INDEX_y1 = 10;
    public static final int INDEX_y3 = 1;
    public static final int INDEX_y4 = 20;
    public static final int INDEX_y5 = 1;
    public static final int INDEX_y6 = 10;
    /**
     * At 64, this is the largest index value in the class. Only arrays with at least 65 ids accept
     * it: STYLEABLE_n6 has exactly 65, so 64 is its last slot, and STYLEABLE_B has 127.
     */
    public static final int INDEX_y7 = 64;
    public static final int INDEX_z0 = 17;
    public static final int INDEX_z1 = 11;
    public static final int INDEX_z5 = 2;
    public static final int INDEX_z6 = 11;
    /**
     * Has a single id, so only position 0 is valid, and any non-zero index throws here. The same
     * id also sits at position 0 of STYLEABLE_S1 and STYLEABLE_w2.
     */
    public static final int[] STYLEABLE_b = { 16842931 };
    /**
     * Its one id is also the first entry of STYLEABLE_g0. The two are separate array objects, so
     * reordering one leaves the other unchanged.
     */
    public static final int[] STYLEABLE_c = { 16843071 };
    /**
     * Has no ids at all, so every indexed read throws ArrayIndexOutOfBoundsException. A loop over
     * its length runs zero times, and code that accepts it has to treat length 0 as a normal case.
     */
    public static final int[] STYLEABLE_d = { };
    /**
     * Five of its six ids also appear in STYLEABLE_a, but at other positions. For example,
     * 2130969644 is at position 5 here and at position 28 there, so an index written for either
     * array picks a different id in the other.
     */
    public static final int[] STYLEABLE_e = { 2130968648, 2130968655, 2130968788, 2130969059, 2130969526, 2130969644 };
    public static final int[] STYLEABLE_f = { 2130968990, 2130969103 };
    /**
     * Has 8 ids, so positions run from 0 to 7. The first id is far smaller than the rest, and the
     * ascending order still holds.
     */
    public static final int[] STYLEABLE_g = { 16842994, 2130968708, 2130968709, 2130969222, 2130969223, 2130969329, 2130969455, 2130969483 };
    /**
     * Lists the same six ids, in the same order, as STYLEABLE_n5, yet it is a distinct array.
     * Editing one leaves the other as it was.
     */
    public static final int[] STYLEABLE_h = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    /**
     * Its second id, 16843161, is the only id in STYLEABLE_o5 and the first id in STYLEABLE_j. The
     * same attribute therefore sits at position 1 here and at position 0 in those two arrays.
     */
    public static final int[] STYLEABLE_i = { 16842960, 16843161 };
    public static final int[] STYLEABLE_j = { 16843161, 16843849, 16843850, 16843851 };
    /**
     * Has 8 ids in ascending order. 2130968967 sits at position 3 here, at 12 in STYLEABLE_a, and
     * at 1 in STYLEABLE_L.
     */
    public static final int[] STYLEABLE_k = { 16842964, 16843919, 16844096, 2130968967, 2130968991, 2130969212, 2130969213, 2130969516 };
    /**
     * The four ids skip 2130969512, yet they still fill positions 0 to 3 with no gap. A position
     * counts entries, not id values, so 2130969513 is at position 2.
     */
    public static final int[] STYLEABLE_t = { 2130969510, 2130969511, 2130969513, 2130969514 };
    public static final int[] STYLEABLE_u = { 2130969209, 2130969210 };
    /**
     * Has four ids at positions 0 to 3. Index constants above 3 do not fit this array.
     */
    public static final int[] STYLEABLE_x = { 16843033, 2130969501, 2130969630, 2130969631 };
    public static final int[] STYLEABLE_y = { 16843074, 2130969625, 2130969626, 2130969627 };
    /**
     * Its first id also opens STYLEABLE_A, STYLEABLE_h0, STYLEABLE_z7, STYLEABLE_E7 and
     * STYLEABLE_J3. Position 0 therefore reads that same id in each of these arrays.
     */
    public static final int[] STYLEABLE_z = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    /**
     * Has 22 ids at positions 0 to 21. Its last four ids are 2130969037, 2130969047, 2130969567
     * and 2130969601, at positions 16, 17, 20 and 21. In STYLEABLE_X5 the same four ids sit at
     * positions 12 to 15.
     */
    public static final int[] STYLEABLE_A = { 16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968951, 2130968952, 2130968953, 2130968954, 2130968956, 2130968957, 2130968958, 2130968959, 2130968970, 2130969015, 2130969037, 2130969047, 2130969139, 2130969215, 2130969567, 2130969601 };
    /**
     * At 127 ids (positions 0 to 126), this is the longest array shown. Every index constant, the
     * largest being 64, is in range for it. Being in range does not show that a position names the
     * intended attribute.
     */
    public static final int[] STYLEABLE_B = { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968620, 2130968621, 2130968622, 2130968623, 2130968639, 2130968683, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968711, 2130968712, 2130968737, 2130968746, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968809, 2130968810, 2130968817, 2130968855, 2130968939, 2130968940, 2130968941, 2130968944, 2130968946, 2130968961, 2130968962, 2130968964, 2130968965, 2130968966, 2130969074, 2130969091, 2130969218, 2130969219, 2130969220, 2130969221, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969358, 2130969359, 2130969360, 2130969383, 2130969385, 2130969399, 2130969401, 2130969402, 2130969403, 2130969433, 2130969434, 2130969435, 2130969436, 2130969493, 2130969494, 2130969534, 2130969578, 2130969580, 2130969581, 2130969582, 2130969584, 2130969585, 2130969586, 2130969587, 2130969595, 2130969596, 2130969646, 2130969647, 2130969648, 2130969649, 2130969685, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708 };
    public static final int[] STYLEABLE_C = { 2130968649, 2130968659, 2130968661, 2130969076, 2130969266, 2130969339, 2130969683 };
    public static final int[] STYLEABLE_K = { 16843065, 2130969064, 2130969098, 2130969277, 2130969446, 2130969448, 2130969657, 2130969660, 2130969662 };
    /**
     * Has 11 ids. 2130969351 sits at position 8 here, at 12 in STYLEABLE_N and at 0 in
     * STYLEABLE_o2, which is one worked case of the same id landing in different slots.
     */
    public static final int[] STYLEABLE_L = { 2130968657, 2130968967, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969067, 2130969351, 2130969353, 2130969354 };
    public static final int[] STYLEABLE_M = { 2130969110 };
    /**
     * Has 18 ids. Its last two, 2130969440 and 2130969443 at positions 16 and 17, make up the
     * whole of STYLEABLE_C3, where they are positions 0 and 1.
     */
    public static final int[] STYLEABLE_N = { 16843039, 16843840, 2130968657, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676, 2130968677, 2130968678, 2130969053, 2130969351, 2130969353, 2130969354, 2130969357, 2130969440, 2130969443 };
    public static final int[] STYLEABLE_f0 = { 2130968624 };
    /**
     * Has 13 ids at positions 0 to 12. Its first id is the only entry of STYLEABLE_c.
     */
    public static final int[] STYLEABLE_g0 = { 16843071, 16843072, 2130968715, 2130968716, 2130968717, 2130968719, 2130968720, 2130968721, 2130968846, 2130968847, 2130968849, 2130968850, 2130968852 };
    /**
     * Has exactly 42 ids, at positions 0 to 41. 2130969440 and 2130969443 sit at positions 37 and
     * 38, and the array ends with 2130969606 at position 41.
     */
    public static final int[] STYLEABLE_h0 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968740, 2130968741, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968762, 2130968763, 2130968764, 2130968766, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968982, 2130969065, 2130969079, 2130969083, 2130969416, 2130969440, 2130969443, 2130969451, 2130969597, 2130969606 };
    /**
     * Has seven ids. 2130969437 is at position 4 here, but at position 1 in STYLEABLE_X2.
     */
    public static final int[] STYLEABLE_X0 = { 2130968739, 2130968758, 2130968759, 2130968760, 2130969437, 2130969484, 2130969485 };
    public static final int[] STYLEABLE_f1 = { 2130969099, 2130969101, 2130969102 };
    public static final int[] STYLEABLE_g1 = { 2130968777, 2130968780 };
    public static final int[] STYLEABLE_j1 = { 2130968778, 2130969258, 2130969438 };
    /**
     * Has 20 ids at positions 0 to 19. Seven of them run from 2130968993 to 2130968999 at
     * positions 3 to 9, so position 3 holds 2130968993.
     */
    public static final int[] STYLEABLE_n1 = { 2130968792, 2130968793, 2130968853, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969002, 2130969049, 2130969269, 2130969423, 2130969425, 2130969517, 2130969632, 2130969634, 2130969635, 2130969645 };
    public static final int[] STYLEABLE_I1 = { 2130969147, 2130969148 };
    public static final int[] STYLEABLE_L1 = { 16843173, 16843551, 16844359, 2130968625, 2130969135 };
    public static final int[] STYLEABLE_M1 = { 16843015, 2130968706, 2130968713, 2130968714 };
    /**
     * A long list that mostly matches STYLEABLE_Q1. It lacks the pair 16843189 and 16843190 that
     * Q1 carries after 16843072. As a result, 16843551 is at position 13 here and at position 15
     * in Q1.
     */
    public static final int[] STYLEABLE_N1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968629, 2130968665, 2130968666, 2130968667, 2130968733, 2130968835, 2130968836, 2130968950, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969207, 2130969211, 2130969310, 2130969311, 2130969366, 2130969373, 2130969381, 2130969393, 2130969394, 2130969395, 2130969665, 2130969667, 2130969669, 2130969690 };
    /**
     * Shares many ids with STYLEABLE_N1 and STYLEABLE_Q1 but starts differently: after 16842948 it
     * lists 16842965 through 16842969. Positions in this array therefore cannot be carried over
     * from either of the other two.
     */
    public static final int[] STYLEABLE_O1 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968665, 2130968666, 2130968667, 2130968733, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968832, 2130968835, 2130968836, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969141, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969207, 2130969208, 2130969211 };
    public static final int[] STYLEABLE_P1 = { 2130968838, 2130969377 };
    /**
     * After 16843072 this array inserts 16843189 and 16843190, which pushes every later shared id
     * two slots further than in STYLEABLE_N1. It also omits 2130969167 and 2130969190, both of
     * which N1 has.
     */
    public static final int[] STYLEABLE_Q1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968629, 2130968665, 2130968666, 2130968667, 2130968733, 2130968831, 2130968835, 2130968836, 2130968938, 2130968950, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969191, 2130969192, 2130969193, 2130969194, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969207, 2130969211, 2130969310, 2130969311, 2130969366, 2130969373, 2130969381, 2130969395, 2130969667, 2130969669 };
    public static final int[] STYLEABLE_R1 = { 2130969134, 2130969515 };
    public static final int[] STYLEABLE_S1 = { 16842931, 2130969144, 2130969145, 2130969146, 2130969195, 2130969205, 2130969206 };
    /**
     * Has 11 ids at positions 0 to 10. The last one, 2130969275, stands well apart in value from
     * the run before it, and it sits at position 10.
     */
    public static final int[] STYLEABLE_T1 = { 2130968637, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968925, 2130968926, 2130968927, 2130969275 };
    public static final int[] STYLEABLE_U1 = { 2130968635, 2130968636, 2130968662, 2130968795, 2130968955, 2130969052, 2130969492, 2130969613 };
    public static final int[] STYLEABLE_V1 = { 2130968791, 2130968967, 2130969000, 2130969065, 2130969451, 2130969468 };
    public static final int[] STYLEABLE_W1 = { 2130968668, 2130968669 };
    /**
     * Has 17 ids. 2130969440 and 2130969443 are at positions 13 and 14, while in STYLEABLE_h0 they
     * are at 37 and 38.
     */
    public static final int[] STYLEABLE_Z1 = { 16842766, 2130968657, 2130968658, 2130968682, 2130968967, 2130968982, 2130969008, 2130969009, 2130969065, 2130969077, 2130969268, 2130969390, 2130969416, 2130969440, 2130969443, 2130969451, 2130969677 };
    /**
     * Its single id is position 0 of STYLEABLE_W1 as well.
     */
    public static final int[] STYLEABLE_a2 = { 2130968668 };
    public static final int[] STYLEABLE_c2 = { 2130969124, 2130969216 };
    /**
     * Seven consecutive ids from 2130969038 to 2130969044. Here position k happens to hold
     * 2130969038 plus k, but that holds only while no id is inserted or removed.
     */
    public static final int[] STYLEABLE_f2 = { 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044 };
    public static final int[] STYLEABLE_g2 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969036, 2130969046, 2130969047, 2130969048, 2130969674 };
    public static final int[] STYLEABLE_h2 = { 16843017, 16843264, 2130969050 };
    public static final int[] STYLEABLE_l2 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] STYLEABLE_m2 = { 16843173, 16844052 };
    public static final int[] STYLEABLE_n2 = { 2130968627, 2130968679, 2130968699, 2130968854, 2130968915, 2130969092, 2130969093, 2130969094, 2130969095, 2130969349, 2130969418, 2130969419, 2130969420, 2130969692 };
    /**
     * Has four ids at positions 0 to 3. The first three appear in STYLEABLE_L at positions 8 to
     * 10, and all four appear in STYLEABLE_N at positions 12 to 15.
     */
    public static final int[] STYLEABLE_o2 = { 2130969351, 2130969353, 2130969354, 2130969357 };
    public static final int[] STYLEABLE_p2 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968917, 2130969051, 2130969310, 2130969312, 2130969665, 2130969667, 2130969669 };
    /**
     * Has 21 ids. It matches STYLEABLE_s2 for its first 16 positions, then continues 2130969694 to
     * 2130969698. So 2130969694 is at position 16 here but at 17 in STYLEABLE_s2.
     */
    public static final int[] STYLEABLE_q2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968917, 2130969051, 2130969310, 2130969312, 2130969667, 2130969669, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698 };
    public static final int[] STYLEABLE_r2 = { 2130968917, 2130968950, 2130969051, 2130969132, 2130969312, 2130969366, 2130969368, 2130969369, 2130969370, 2130969371, 2130969486, 2130969667 };
    /**
     * Has 21 ids. It matches STYLEABLE_q2 up to position 15, then places 2130969693 at position
     * 16, which shifts 2130969694 to 2130969697 one slot later than in q2.
     */
    public static final int[] STYLEABLE_s2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968917, 2130969051, 2130969310, 2130969312, 2130969667, 2130969669, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697 };
    public static final int[] STYLEABLE_t2 = { 2130969051, 2130969312, 2130969313, 2130969314, 2130969341, 2130969343, 2130969344, 2130969671, 2130969672, 2130969673, 2130969687, 2130969688, 2130969689 };
    public static final int[] STYLEABLE_u2 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968665, 2130968666, 2130968667, 2130968733, 2130968835, 2130968836, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969207, 2130969211, 2130969267, 2130969271, 2130969276, 2130969280 };
    public static final int[] STYLEABLE_v2 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968943, 2130968945, 2130969272, 2130969449 };
    public static final int[] STYLEABLE_w2 = { 16842931, 16842996, 16842997, 16843137 };
    public static final int[] STYLEABLE_x2 = { 2130969096, 2130969100 };
    public static final int[] STYLEABLE_y2 = { 16843436, 16843437 };
    public static final int[] STYLEABLE_z2 = { 2130968650, 2130968651, 2130968652, 2130968653 };
    public static final int[] STYLEABLE_A2 = { 2130969235, 2130969236, 2130969237, 2130969238, 2130969239 };
    public static final int[] STYLEABLE_B2 = { 16843296 };
    /**
     * Has 21 ids at positions 0 to 20. Index constants of 21 or more, such as INDEX_J6 = 21 and
     * above, do not fit this array.
     */
    public static final int[] STYLEABLE_D2 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968863, 2130968967, 2130969078, 2130969080, 2130969081, 2130969082, 2130969084, 2130969085, 2130969416, 2130969440, 2130969443, 2130969518, 2130969519 };
    /**
     * Has three ids. 2130969485 is its last, at position 2, and it is the last of STYLEABLE_X0 as
     * well, at position 6.
     */
    public static final int[] STYLEABLE_X2 = { 2130968738, 2130969437, 2130969485 };
    public static final int[] STYLEABLE_b3 = { 16843277, 2130968928, 2130968929, 2130968930, 2130968931, 2130969338, 2130969400, 2130969709, 2130969710, 2130969711 };
    public static final int[] STYLEABLE_k3 = { 16843191, 16843192, 16843193, 16843194, 2130969108, 2130969117, 2130969118, 2130969125, 2130969126, 2130969130 };
    public static final int[] STYLEABLE_v3 = { 16843237, 2130968718, 2130968740, 2130968742, 2130968743, 2130968744, 2130969416, 2130969440, 2130969443, 2130969512, 2130969518, 2130969519 };
    /**
     * Holds the same two ids, in the same order, as STYLEABLE_z3, as a separate array object. A
     * change to one does not carry to the other.
     */
    public static final int[] STYLEABLE_w3 = { 2130968713, 2130969678 };
    public static final int[] STYLEABLE_z3 = { 2130968713, 2130969678 };
    /**
     * Only two positions, 0 and 1. Its ids recur at other positions in many arrays, for example
     * positions 16 and 17 in STYLEABLE_N and 37 and 38 in STYLEABLE_h0.
     */
    public static final int[] STYLEABLE_C3 = { 2130969440, 2130969443 };
    /**
     * Differs from STYLEABLE_J3 only in its first id. Positions 1 and 2 hold the same ids in both
     * arrays.
     */
    public static final int[] STYLEABLE_F3 = { 16843958, 16844159, 2130969215 };
    public static final int[] STYLEABLE_J3 = { 16842804, 16844159, 2130969215 };
    public static final int[] STYLEABLE_N3 = { 2130968779, 2130969133 };
    public static final int[] STYLEABLE_O3 = { 2130969332, 2130969523, 2130969633 };
    public static final int[] STYLEABLE_S3 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    /**
     * Has 23 ids. Position 0 holds 16842754, and STYLEABLE_S3's first id, 16842766, comes second
     * here, so positions in S3 do not line up with positions in this array.
     */
    public static final int[] STYLEABLE_T3 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968626, 2130968839, 2130969084, 2130969085, 2130969340, 2130969447, 2130969651 };
    public static final int[] STYLEABLE_U3 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969389, 2130969520 };
    public static final int[] STYLEABLE_V3 = { 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286 };
    public static final int[] STYLEABLE_W3 = { 2130968628, 2130968629, 2130968950, 2130969309, 2130969311, 2130969366, 2130969393, 2130969394, 2130969395, 2130969667 };
    public static final int[] STYLEABLE_X3 = { 2130969342, 2130969345 };
    public static final int[] STYLEABLE_Y3 = { 2130968633, 2130968916, 2130969141, 2130969287, 2130969310, 2130969452 };
    public static final int[] STYLEABLE_Z3 = { 2130968932, 2130969142 };
    public static final int[] STYLEABLE_a4 = { 2130969564, 2130969565, 2130969566 };
    public static final int[] STYLEABLE_b4 = { 2130968657, 2130968967, 2130969107, 2130969112, 2130969113, 2130969116, 2130969128, 2130969129, 2130969130, 2130969138, 2130969273 };
    public static final int[] STYLEABLE_c4 = { 2130969058, 2130969274 };
    /**
     * Has 23 ids at positions 0 to 22. Like many arrays here, it ends with 2130969440 and
     * 2130969443, in this case at positions 21 and 22.
     */
    public static final int[] STYLEABLE_d4 = { 16842964, 16842973, 16843039, 2130968967, 2130969058, 2130969107, 2130969109, 2130969111, 2130969112, 2130969113, 2130969114, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969127, 2130969130, 2130969273, 2130969440, 2130969443 };
    public static final int[] STYLEABLE_z4 = { 2130968776, 2130969563 };
    /**
     * Has 19 ids at positions 0 to 18. The first index constant value that does not fit is 19.
     */
    public static final int[] STYLEABLE_A4 = { 2130968638, 2130968947, 2130968948, 2130968949, 2130969214, 2130969263, 2130969270, 2130969315, 2130969336, 2130969347, 2130969417, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969652, 2130969653, 2130969654 };
    public static final int[] STYLEABLE_B4 = { 16843126, 16843465, 2130969348 };
    public static final int[] STYLEABLE_C4 = { 2130969509 };
    public static final int[] STYLEABLE_D4 = { 16842972, 16843551, 2130969183, 2130969310, 2130969690 };
    public static final int[] STYLEABLE_E4 = { 2130969258 };
    public static final int[] STYLEABLE_G4 = { 2130969278, 2130969682 };
    public static final int[] STYLEABLE_H4 = { 2130969350, 2130969356 };
    public static final int[] STYLEABLE_I4 = { 16842948, 16842987, 16842993, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969143, 2130969415, 2130969491, 2130969502 };
    public static final int[] STYLEABLE_J4 = { 2130969104 };
    public static final int[] STYLEABLE_L4 = { 2130968675 };
    /**
     * Has 17 ids. 16843296 sits at position 2, and it is the only id of STYLEABLE_B2, where it
     * sits at position 0.
     */
    public static final int[] STYLEABLE_N4 = { 16842970, 16843039, 16843296, 16843364, 2130968781, 2130968830, 2130968933, 2130969054, 2130969086, 2130969140, 2130969396, 2130969397, 2130969431, 2130969432, 2130969521, 2130969530, 2130969691 };
    public static final int[] STYLEABLE_O4 = { 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868 };
    public static final int[] STYLEABLE_Z4 = { 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130969440, 2130969443, 2130969518, 2130969519 };
    /**
     * Has 22 ids at positions 0 to 21, five smaller ids followed by seventeen larger ones.
     */
    public static final int[] STYLEABLE_a5 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969055, 2130969056, 2130969136, 2130969137, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969622, 2130969623, 2130969624, 2130969628, 2130969657, 2130969658, 2130969659, 2130969661 };
    public static final int[] STYLEABLE_b5 = { 2130969488, 2130969489, 2130969490 };
    public static final int[] STYLEABLE_c5 = { 16843039, 2130968612, 2130968630, 2130968654, 2130968657, 2130968658, 2130968967, 2130969264 };
    public static final int[] STYLEABLE_l5 = { 16842930, 16843126, 16843131, 16843362, 2130969384 };
    public static final int[] STYLEABLE_m5 = { 16842960, 2130968837 };
    public static final int[] STYLEABLE_n5 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] STYLEABLE_o5 = { 16843161 };
    public static final int[] STYLEABLE_p5 = { 2130968934 };
    public static final int[] STYLEABLE_q5 = { 16843044, 16843045, 16843074, 2130969454, 2130969495, 2130969532, 2130969533, 2130969535, 2130969619, 2130969620, 2130969621, 2130969656, 2130969663, 2130969664 };
    public static final int[] STYLEABLE_r5 = { 2130969678 };
    public static final int[] STYLEABLE_s5 = { 16842754, 16842994, 16843087 };
    /**
     * Has 26 ids. Positions 0 to 22 hold 2130969536 to 2130969558. 2130969559 is absent, so
     * position 23 holds 2130969560, and from there the position no longer equals the id minus
     * 2130969536.
     */
    public static final int[] STYLEABLE_w5 = { 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969560, 2130969561, 2130969562 };
    /**
     * Has 16 ids. Its last four match the last four of STYLEABLE_A, at positions 12 to 15 here
     * versus 16, 17, 20 and 21 there.
     */
    public static final int[] STYLEABLE_X5 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969037, 2130969047, 2130969567, 2130969601 };
    public static final int[] STYLEABLE_l6 = { 2130969599 };
    /**
     * Has exactly 65 ids, at positions 0 to 64. This is the only array shown whose last slot
     * equals the largest index value, INDEX_y7 = 64.
     */
    public static final int[] STYLEABLE_n6 = { 16842766, 16842906, 16843039, 16843071, 16843088, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968992, 2130969060, 2130969061, 2130969062, 2130969063, 2130969070, 2130969071, 2130969072, 2130969073, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969374, 2130969375, 2130969376, 2130969386, 2130969387, 2130969388, 2130969440, 2130969443, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969527, 2130969528, 2130969529 };
    public static final int[] STYLEABLE_z7 = { 16842804, 2130968980, 2130968981 };
    /**
     * Has 30 ids. The ids 2130968840 to 2130968845 sit at positions 5 to 10 here, while in
     * STYLEABLE_a they sit at positions 3 to 8.
     */
    public static final int[] STYLEABLE_D7 = { 16842927, 16843072, 2130968707, 2130968789, 2130968790, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130969233, 2130969234, 2130969265, 2130969273, 2130969330, 2130969331, 2130969384, 2130969522, 2130969524, 2130969525, 2130969632, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643 };
    public static final int[] STYLEABLE_E7 = { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657 };
    public static final int[] STYLEABLE_F7 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969665 };
    /**
     * Has 11 ids. Positions 0 to 10 are valid, so an index of 11, such as INDEX_Z, does not fit.
     */
    public static final int[] STYLEABLE_G7 = { 16842960, 2130968646, 2130968833, 2130968834, 2130968963, 2130969142, 2130969307, 2130969366, 2130969503, 2130969666, 2130969668 };
    public static final int[] STYLEABLE_H7 = { 2130968837, 2130969409, 2130969410, 2130969411, 2130969412 };
    public static final int[] STYLEABLE_I7 = { 16842752, 16842970, 2130969352, 2130969355, 2130969611 };
    public static final int[] STYLEABLE_J7 = { 16842964, 2130968657, 2130968658 };
    /**
     * Has a single id, so only an index of 0 fits.
     */
    public static final int[] STYLEABLE_K7 = { 16842948 };
    /**
     * Has three ids, so only positions 0, 1 and 2 can be read. Any larger index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_L7 = { 16842960, 16842994, 16842995 };
}
