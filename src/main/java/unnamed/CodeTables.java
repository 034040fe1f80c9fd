package unnamed;

public interface CodeTables extends ResourceNames
{
    int rateScale = initRateScale();
    short[][] frameSizes = {{320, 350, 128}, {320, 350, 128}, {128, 89, 20}, {128, 89, 20}, {320, 128, 89}, {128, 89, 320}, {128, 89, 320}, {128, 89, 20}, {128, 89, 320}, {230, 215, 200}};
    static short[][] pairTable = initPairTable();
    static short[][][] tripleTable = initTripleTable();
    short[] rateBounds = {1, 81};
    short[] bitRange = {4, 84};
    static short[][] kind1FrameRanges = {{0, 3}, {4, 13}, {14, 20}, {21, 29}, {30, 32}, {33, 38}};
    short[][] kind10FrameRanges = {{0, 3}, {4, 13}, {14, 16}, {17, 23}, {24, 25}, {26, 31}};
    short[][] kind2FrameRanges = {{0, 3}, {4, 13}, {14, 20}, {21, 29}, {30, 34}, {30, 32}};
    short[][] kind11FrameRanges = {{0, 3}, {4, 13}, {14, 19}, {20, 22}, {23, 29}};
    short[] stepCounts = {1, 2, 3, 2, 7, 4, 1, 2, 7, 4};
    short[][] levelRanges = {{0, 3}, {4, 13}, {14, 18}, {19, 27}, {28, 30}, {31, 37}, {38, 40}, {41, 46}, {47, 55}, {56, 58}, {59, 59}, {60, 61}, {62, 67}, {66, 67}, {62, 65}};
    static short[][] longRanges = initLongRanges();
    short[][] shortRanges = {{0, 2}, {3, 3}};
    static short[][] indexRanges = initIndexRanges();
    static short[][] stateRanges = initStateRanges();
    short[][] pairRanges = {{0, 3}, {4, 7}};
    static short[] sizeTable = initSizeTable();
    short[][] permutationTable = {{0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 3, 2, 5, 4, 7, 6}, {2, 3, 0, 1, 6, 7, 4, 5}, {3, 2, 1, 0, 7, 6, 5, 4}, {4, 6, 5, 7, 0, 2, 1, 3}, {5, 7, 4, 6, 1, 3, 0, 2}, {6, 4, 7, 5, 2, 0, 3, 1}, {7, 5, 6, 4, 3, 1, 2, 0}};
    short[] offsetTable = {46, 50, 92, 94, 240, 241, 30, 32, 35};

    static int initRateScale() {
        short[] values = {100, 200, 300, 400, 500, 50, 100, 150, 50, 100, 200, 400, 500, 100, 400, 1000};
        return MathUtil.scale(75) / 100;
    }

    static short[][] initPairTable() {
        byte[] levels = {0, 0, 0, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 4};
        byte[] shifts = {3, 2, 2, 3, 4};
        byte[] offsets = {0, 3, 5, 7, 10, 14};
        short[][] spanRanges = {{0, 5}, {6, 11}, {12, 23}, {24, 30}, {31, 40}, {41, 48}, {49, 57}, {58, 70}, {71, 81}, {82, 103}, {104, 109}, {107, 109}, {110, 113}, {0, 6}};
        short[][] pairSpans = {{0, 3}, {4, 13}, {14, 20}, {21, 27}, {28, 34}, {35, 39}, {40, 42}, {43, 51}, {52, 65}, {66, 72}, {71, 72}, {73, 73}, {74, 78}, {77, 78}, {79, 79}, {80, 86}};
        return new short[][] {{0, 0}, {2, 1}, {3, 2}, {4, 3}, {5, 4}, {6, 5}, {7, 6}, {8, 7}, {9, 8}, {10, 9}, {11, 10}, {12, 11}, {13, 15}};
    }

    static short[][][] initTripleTable() {
        short[][] firstRows = {{47, 54, 70, 81, 102}, {34, 39, 42, 49, 65}};
        short[][] secondRows = {{46, 53, 67, 76, 91}, {32, 38, 42, 48, 58}};
        short[] firstPair = {108, 72};
        short[] secondPair = {90, 78};
        return new short[][][] {{{1, 2, 0}, {2, 3, 0}, {2, 3, 4}}, {{1, 2, 0}, {2, 4, 0}, {2, 4, 5}}};
    }

    static short[][] initLongRanges() {
        short[] rowA = {22, 13, 1};
        short[] rowB = {23, 14, 2};
        short[] rowC = {24, 15, 3};
        short[] rowD = {27, 21, 12};
        short[][] ranges = {{0, 11}, {12, 20}, {21, 24}, {25, 32}, {33, 41}, {42, 46}, {47, 54}, {55, 63}, {64, 68}, {69, 76}, {77, 85}, {86, 90}, {91, 97}, {98, 106}, {107, 110}, {111, 118}, {119, 127}, {128, 132}, {133, 140}, {141, 149}, {150, 154}, {155, 161}, {162, 170}, {171, 174}, {175, 182}, {183, 191}, {192, 196}, {197, 203}, {204, 215}, {216, 224}, {225, 228}, {229, 231}, {232, 237}, {238, 241}, {242, 250}};
        short[] points = {26, 48, 71, 112, 135, 176, 231};
        short[][] spans = {{0, 3}, {5, 10}, {11, 14}, {16, 19}};
        short[][] spans2 = {{0, 3}, {4, 11}, {12, 19}, {20, 25}, {26, 32}, {33, 35}, {36, 53}, {36, 38}, {39, 41}, {42, 44}, {45, 47}, {48, 50}, {51, 53}, {4, 4}};
        short[] steps = {38, 41, 44, 47, 50, 53};
        short[] levels = {128, 112, 96, 80, 64, 48};
        short[] offsets = {36, 39, 42, 45, 48, 51};
        short[][] mapping = {{0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}, {7, 9}};
        return new short[][] {{0, 0}, {1, 4}};
    }

    static short[][] initIndexRanges() {
        short[][] rangesA = {{0, 0}, {1, 6}};
        short[][] rangesB = {{14, 14}, {1, 4}, {5, 8}, {9, 13}};
        return new short[][] {{0, 2}, {3, 15}, {16, 18}, {19, 31}, {32, 34}, {35, 48}, {49, 53}};
    }

    static short[][] initStateRanges()
    {
        short[][] ranges = {{0, 0}, {1, 6}, {7, 10}, {11, 18}, {19, 22}, {23, 28}, {29, 29}, {30, 35}, {36, 39}, {40, 40}, {41, 41}, {42, 43}, {43, 43}};
        short[][] pairsA = {{0, 0}, {-1, 0}, {0, 0}, {1, 0}};
        short[][] rangesC = {{0, 2}, {3, 3}, {4, 15}, {16, 18}, {19, 20}, {21, 26}};
        short[][] rangesD = {{0, 7}, {8, 13}, {14, 19}, {20, 22}, {23, 29}};
        short[][] rangesE = {{0, 0}, {1, 11}, {12, 20}, {21, 36}};
        short[][] rangesF = {{0, 3}};
        short[] sizes = {6, 8, 10};
        short[][] rangesG = {{0, 1}};
        short[][] rangesH = {{0, 0}, {1, 3}};
        short[][] rangesI = {{0, 0}, {1, 5}};
        short[][] rangesJ = {{0, 6}, {0, 3}};
        return new short[][] {{0, 6}, {7, 10}};
    }

    static short[] initSizeTable()
    {
        short[][] ranges = {{0, 7}, {8, 13}, {14, 18}};
        return new short[] {0, 0, 0, 0, 0, 0, 0, 0, 400};
    }
}
