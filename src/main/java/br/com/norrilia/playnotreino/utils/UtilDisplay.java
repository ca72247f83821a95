/*
 * Maps the device's screen density to one of four density names, which UtilDownloadImage uses to
 * choose the size of a saved image.
 */
package br.com.norrilia.playnotreino.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class UtilDisplay {

    private static final String TAG = UtilDisplay.class.getSimpleName();

    //Nome das definicoes de tela utilizados do app
    public static final String TELA_LDPI = "ldpi";
    public static final String TELA_MDPI = "mdpi";
    public static final String TELA_HDPI = "hdpi";
    public static final String TELA_XHDPI = "xhdpi";

    public UtilDisplay() {
    }

    
    // Descobre a densidade de pixels da tela e retorna o nome da definicao da tela
    public String getDisplay(Context context) {

        // density is a scale factor over 160 dpi, so a factor of 1.5 gives 240, which equals
        // DENSITY_HIGH. The checks below use exact equality, so any other value, such as 640,
        // falls through to mdpi.
        float densityDpi = context.getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT;
        String definicaoTela;

        if (densityDpi == DisplayMetrics.DENSITY_LOW)
            definicaoTela = TELA_LDPI;
        else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM)
            definicaoTela = TELA_MDPI;
        else if (densityDpi == DisplayMetrics.DENSITY_TV)
            definicaoTela = TELA_MDPI;
        else if (densityDpi == DisplayMetrics.DENSITY_HIGH)
            definicaoTela = TELA_HDPI;
        else if (densityDpi == DisplayMetrics.DENSITY_XHIGH)
            definicaoTela = TELA_XHDPI;
        else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH)
            definicaoTela = TELA_XHDPI;
        else
            definicaoTela = TELA_MDPI; // Default

        // Log info
        UtilLog.LOGD(TAG, "Tela com densidade " + densityDpi + " e definicao " + definicaoTela);

        return definicaoTela;

    }

}
