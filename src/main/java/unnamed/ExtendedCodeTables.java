/*
 * Holds shared layout constants extending CodeTables: hit sizes, midpoint offsets, box sizes and
 * padding for players, creatures and megatron units, each raw value passed through MathUtil.scale,
 * plus small lookup tables of counts and index ranges. Interface fields are implicitly public
 * static final, so implementing classes read them unqualified, though array contents stay
 * writable.
 */
package unnamed;

public interface ExtendedCodeTables extends CodeTables
{
    int playerHitH = MathUtil.scale(65);
    int playerHitW = MathUtil.scale(56);
    int playerMidX = MathUtil.scale(5);
    int playerMidY = MathUtil.scale(72);
    int playerBoxW = MathUtil.scale(42);
    int playerBoxH = MathUtil.scale(10);
    int playerHitBoxW = MathUtil.scale(60);
    int playerHitBoxPad = MathUtil.scale(5);
    int areaAttackRadius = MathUtil.scale(87);
    int creatureHitH = MathUtil.scale(65);
    int creatureHitW = MathUtil.scale(51);
    int creatureMidX = MathUtil.scale(6);
    int creatureMidY = MathUtil.scale(70);
    int creatureBoxW = MathUtil.scale(38);
    int creatureBoxH = MathUtil.scale(12);
    int creatureHitBoxW = MathUtil.scale(56);
    int creatureHitBoxPad = MathUtil.scale(3);
    int kind11HitBoxW = MathUtil.scale(100);
    int dischargeWidening = MathUtil.scale(77);
    int megatronHitH = MathUtil.scale(90);
    int megatronHitW = MathUtil.scale(80);
    int megatronMidX = MathUtil.scale(8);
    int megatronMidY = MathUtil.scale(50);
    int megatronBoxW = MathUtil.scale(65);
    int megatronBoxH = MathUtil.scale(20);
    int megatronHitBoxW = MathUtil.scale(120);
    int megatronHitBoxPad = MathUtil.scale(0);
    int cutoffB = MathUtil.scale(-15);
    /**
     * Values rise by one every two entries, reaching 3 from index 6 on.
     */
    static int[] leadCounts = {0, 0, 1, 1, 2, 2, 3, 3, 3};
    static int[] trailCounts = {0, 2, 4, 6, 9};
    /**
     * Pairs run contiguously from 0 to 109, each start being the previous end plus one; the last
     * two rows hold -1.
     */
    static short[][] bandEnds = {{0, 3}, {4, 7}, {8, 19}, {20, 26}, {27, 36}, {37, 44}, {45, 53}, {54, 66}, {67, 77}, {78, 99}, {100, 102}, {103, 105}, {106, 109}, {-1, -1}, {-1, -1}};
    /**
     * Both rows ascend across their five values, as do both rows below.
     */
    static int[][] primaryRanges = {{43, 50, 66, 77, 98}, {34, 39, 42, 49, 65}};
    static int[][] secondaryRanges = {{42, 49, 63, 71, 87}, {32, 38, 42, 48, 58}};
    static int[] primaryLimits = {104, 68};
    static int[] secondaryLimits = {86, 74};
    /**
     * Pairs cover 0 through 13 without gaps.
     */
    short[][] groupRanges = {{0, 0}, {1, 4}, {5, 8}, {9, 13}};
    // view width the maps are laid out for (fixed point)
    int REFERENCE_WIDTH = MathUtil.scale(240);
}
