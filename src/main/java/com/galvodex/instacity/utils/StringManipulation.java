package com.galvodex.instacity.utils;

public class StringManipulation {


    /**
     * Dots become spaces and condenseUsername reverses this. The round trip is exact only if the
     * name had no dots and spaces mixed.
     */
    public static String expandUsername(String username) {
        return username.replace(".", " ");
    }

    public static String condenseUsername(String username) {
        return username.replace(" ", ".");
    }

    public static String getTags(String string) {

        // If there is no '#', the input is returned unchanged. Example: "hi #a #b" gives "#a,#b".
        if (string.indexOf("#") >= 0) {

            StringBuilder sb = new StringBuilder();
            char[] charArray = string.toCharArray();
            boolean foundWord = false;

            for (char c : charArray) {
                if (c == '#') {

                    foundWord = true;
                    sb.append(c);

                } else {
                    // keep the characters of the current tag
                    if (foundWord)
                        sb.append(c);
                }
                if (c == ' ')
                    foundWord = false;
            }
            String s = sb.toString();

            // drop spaces, separate tags with commas and strip the leading comma
            s = s.replace(" ", "");
            s = s.replace("#", ",#");
            // This drops the comma added before the first '#'. sb always holds at least one '#'
            // here.
            s = s.substring(1, s.length());

            return s;
        }
        return string;
    }

}
