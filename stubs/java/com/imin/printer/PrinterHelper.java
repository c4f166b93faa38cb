/*
 * Stand-in for the iMin handheld's printer SDK (a device, not rebuilt): it keeps the service state
 * and counts the bitmaps it is given, and prints nothing.
 */
package com.imin.printer;

import android.content.Context;
import android.graphics.Bitmap;

public class PrinterHelper {
    private static final PrinterHelper INSTANCE = new PrinterHelper();

    public boolean bServiceOn;
    public int nPrinted;

    public static PrinterHelper getInstance() {
        return INSTANCE;
    }

    public void initPrinterService(Context context) {
        bServiceOn = true;
    }

    public void deInitPrinterService(Context context) {
        bServiceOn = false;
    }

    public void printBitmap(Bitmap bitmap) {
        nPrinted++;
    }
}
