/*
 * Holds an API key constant and a mutable static counter shared across the whole process.
 */
package com.dramevia.jiru.piru;

public class Config {

    public static final String YOUTUBE_API_KEY =
            "YOUR_YOUTUBE_API_KEY";


    public static int adCount = 0;

}
