package com.ralbevex.cynevio.ui;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU. Three passes of a sliding-window box blur, each done across the rows
 * and then down the columns, which together come close to a Gaussian blur of the given radius.
 * The cost does not grow with the radius.
 */
public class FastBlur {

    private FastBlur() {
    }

    /**
     * @param sentBitmap        the picture to blur
     * @param radius            blur radius in pixels; below 1 nothing is blurred
     * @param canReuseInBitmap  true to write into sentBitmap itself (it must be mutable),
     *                          false to work on a copy
     * @return the blurred bitmap, or null when radius is below 1
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int[] a = new int[w * h];
        int[] r = new int[w * h];
        int[] g = new int[w * h];
        int[] b = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            int p = pix[i];
            a[i] = (p >>> 24) & 0xff;
            r[i] = (p >> 16) & 0xff;
            g[i] = (p >> 8) & 0xff;
            b[i] = p & 0xff;
        }

        // Three box passes with a third of the radius each spread about as wide as one radius.
        int boxRadius = Math.max(1, radius / 3);
        int[] tmp = new int[Math.max(w, h)];
        int[] line = new int[Math.max(w, h)];
        int[][] channels = {a, r, g, b};
        for (int pass = 0; pass < 3; pass++) {
            for (int[] ch : channels) {
                for (int y = 0; y < h; y++) {
                    blurLine(ch, y * w, 1, w, boxRadius, tmp, line);
                }
                for (int x = 0; x < w; x++) {
                    blurLine(ch, x, w, h, boxRadius, tmp, line);
                }
            }
        }

        for (int i = 0; i < pix.length; i++) {
            pix[i] = (a[i] << 24) | (r[i] << 16) | (g[i] << 8) | b[i];
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box-blurs n values of data starting at offset, stepping by stride. Pixels outside the edge
     * repeat the edge pixel.
     */
    private static void blurLine(int[] data, int offset, int stride, int n, int radius, int[] tmp, int[] line) {
        for (int i = 0; i < n; i++) {
            line[i] = data[offset + i * stride];
        }
        int window = radius * 2 + 1;
        int sum = 0;
        for (int i = -radius; i <= radius; i++) {
            sum += line[clamp(i, n)];
        }
        for (int i = 0; i < n; i++) {
            tmp[i] = sum / window;
            sum += line[clamp(i + radius + 1, n)] - line[clamp(i - radius, n)];
        }
        for (int i = 0; i < n; i++) {
            data[offset + i * stride] = tmp[i];
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
