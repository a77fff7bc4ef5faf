package unnamed;

public interface ExpTable {
    int[] expTable = initExpTable();

    static int[] initExpTable() {
        byte[] steps = {0, 4, 8, 12, 16};
        return new int[]{50, 100, 120, 150, 180, 220, 260, 310, 360, 420, 640, 720, 850, 980, 1164, 1304, 1447, 1592,
                1751, 1908, 2080, 2267, 2449, 2645, 2830, 3028, 3240, 3434, 3640, 3859, 4090, 4295, 4509, 4735, 4972,
                5171, 5377, 5592, 5816, 5991, 6170, 6787, 7466, 8213, 9034, 9937, 11130, 12465, 13961, 15637, 17513,
                19812, 19812, 19812, 19812, 19812, 19812, 19812, 19812, 19812, 19812};
    }

    byte[] frameDelays = new byte[]{2, 4, 6, 8, 12, 24};
    byte[] attackFrames = new byte[]{5, 6, 4};
    byte[] stepSizes = new byte[]{1, 1, 1};

}
