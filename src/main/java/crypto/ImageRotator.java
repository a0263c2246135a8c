/*
 * Rotates frames laid out as a luma plane of width×height bytes followed by half-height rows of
 * interleaved two-byte chroma pairs. rotate first swaps the two bytes of every chroma pair with
 * swapChromaPairs, then passes the result to rotateYuv90 or rotateYuv270. Each rotation returns a
 * new buffer of imageWidth*imageHeight*3/2 bytes whose rows are imageHeight bytes long, so callers
 * must treat width and height as exchanged.
 */
package crypto;

/**
 * 图像旋转
 */

public class ImageRotator {

    public static byte[] rotateYuv90(byte[] yuv, int imageWidth, int imageHeight) {

        // 数值初始化
        int offset = 0;
        byte[] nv21Rotated = new byte[imageWidth * imageHeight * 3 / 2];

        // 旋转Y
        for (int x = 0; x < imageWidth; x++)
            for (int y = imageHeight - 1; y >= 0; y--) {
                // Each source column x, read from the bottom row up, becomes output row x: a 4×2
                // luma block with rows abcd/efgh comes out as rows ea, fb, gc, hd.
                nv21Rotated[offset++] = yuv[y * imageWidth + x];
            }

        // 旋转VU
        int uvHeight = imageHeight / 2;
        int size = imageWidth * imageHeight;

        // Chroma is written backwards from the end of the buffer, so reading forward each column
        // pair runs from the bottom chroma row up, and the leftmost pair (x = 1) lands right after
        // the luma plane; each pair keeps its byte order (x-1, then x).
        offset = nv21Rotated.length;
        // Stepping x down by 2 from imageWidth-1 visits the right byte of every pair, which needs
        // an even width.
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < uvHeight; y++) {
                nv21Rotated[--offset] = yuv[size + y * imageWidth + x];
                nv21Rotated[--offset] = yuv[size + y * imageWidth + x - 1];
            }
        }

        return nv21Rotated;
    }

    /**
     * VU 换为 UV
     */
    public static byte[] swapChromaPairs(byte[] yuv, int imageWidth, int imageHeight) {

        // 数值初始化
        byte[] newYuv = new byte[imageWidth * imageHeight * 3 / 2];

        // Luma is copied as is. Then, for each even i below area/2, bytes area+i and area+i+1 (one
        // V,U pair) are exchanged.
        int area = imageWidth * imageHeight;

        System.arraycopy(yuv, 0, newYuv, 0, area);


        for (int i = 0; i < area; i++) {
            newYuv[i] = yuv[i];
        }

        for (int i = 0; i < area/2; i = i + 2) {
            newYuv[area + i] = yuv[area + i + 1];
        }

        for (int i = 0; i < area/2; i = i + 2) {
            newYuv[area + i + 1] = yuv[area + i];
        }

        return newYuv;
    }

    /**
     * 对VU进行旋转
     * 旋转 270度
     */
    public static byte[] rotateYuv270(byte[] yuv, int imageWidth, int imageHeight) {

        // 数值初始化
        int offset = 0;
        byte[] nv21Rotated = new byte[imageWidth * imageHeight * 3 / 2];

        // Y处理
        for (int x = imageWidth - 1; x >= 0; x--)
            for (int i = 0, y = (imageHeight - 1) * imageWidth + x; i < imageHeight; y = y - imageWidth, i++) {
                nv21Rotated[offset++] = yuv[y];
            }

        // UV处理
        int uvHeight = imageHeight / 2;
        int size = imageWidth * imageHeight;

        offset = size;
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            int u = uvHeight - 1;
            // v - x equals size + u*imageWidth + x, the right byte of the pair in chroma row u; v
            // drops one row per step, so the column pair is walked from the bottom chroma row
            // upward.
            int v = u * imageWidth + x * 2 + size;
            for (int y = 0; y < uvHeight; y = y + 1, v = v - imageWidth) {
                nv21Rotated[offset++] = yuv[v - x - 1];
                nv21Rotated[offset++] = yuv[v - x];
            }
        }

        return nv21Rotated;
    }

    /***
     * 指定方向旋转：90度，其余按270度
     */
    public static byte[] rotate(int degree, byte[] yuvData, int imageWidth, int imageHeight) {

        byte[] nv21Rotated = swapChromaPairs(yuvData, imageWidth, imageHeight);

        // Any degree other than exactly 90, including 0 or 180, takes the 270 path.
        if (degree == 90) {
            nv21Rotated = rotateYuv90(nv21Rotated, imageWidth, imageHeight);
            return nv21Rotated;
        }

        nv21Rotated = rotateYuv270(nv21Rotated, imageWidth, imageHeight);
        return nv21Rotated;
    }

}
