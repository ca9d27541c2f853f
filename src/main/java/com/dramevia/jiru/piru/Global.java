/*
 * Process-wide static strings that MainActivity fills, first from saved preferences and then from
 * the matching database nodes, so other screens can read the latest values without a reference to
 * that activity. MainActivity sets every field except jLoadVideoLinks.
 */
package com.dramevia.jiru.piru;

public class Global {

    public static String jChecker;
    public static String jMoreapps;
    public static String jTrending;
    public static String jArabic;
    public static String jBengali;
    public static String jBhojpuri;
    public static String jHaryanvi;
    public static String jMarwadi;
    public static String jGujarati;
    public static String jPakistani;
    public static String jTamil;
    public static String jTelugu;
    public static String jMalayalam;
    public static String jKannada;



    //Show Video
    public static String jLoadVideoLinks;

}
