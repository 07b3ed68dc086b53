package com.meldenor.a.v5.utils;

import java.util.ArrayList;

/**
 * utility functions to manage an ArrayList of Strings
 */

public class ArrayListUtils {

    /**
     * check if string s is in array
     * @param array - the array to check
     * @param s - the string
     * @return true if array contains s
     */
    public static synchronized boolean contains(ArrayList<String> array, String s){
        // Null array gives false; a null element matches only a null s, otherwise equals() is
        // used, so null s never throws.
        boolean found = false;
        if (array != null) {
            for (String a :
                    array){
                if (a == null){
                    if (a == s){
                        found = true;
                        break;
                    }
                } else if (a.equals(s)){
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * convert array of String to a : separated string for passing between activites
     * @param list - the arraylist
     * @return - a : separated string
     */
    public static synchronized String listToString (ArrayList<String> list){
        String s;
        if (list == null) {
            // A null list and an empty list both give "", which stringToList turns into a
            // one-element list holding "", not an empty list.
            s = "";
        } else {
            // Items are joined with ":" and no escaping, so an item that itself holds ":" splits
            // into several items on the way back through stringToList.
            StringBuilder delimitedString = new StringBuilder();
            boolean started = false;
            for (String item :
                    list) {
                if (started) {
                    delimitedString.append(":");
                } else {
                    started = true;
                }
                // A null item is appended as the text "null".
                delimitedString.append(item);
            }
            s = delimitedString.toString();
        }
        return s;
    }

    /**
     * takes a : separated string and returns an ArrayList of strings
     * @param s - the string to convert
     * @return the ArrayList of strings
     */
    public static synchronized ArrayList<String> stringToList (String s){
        // Always returns a new list; a null s gives an empty list.
        ArrayList<String> split = new ArrayList<>();
        if (s != null) {
            // split drops trailing empty strings, so "a::" gives [a] while "::a" gives ["", "",
            // a].
            for ( String part :
                    s.split(":")) {
                split.add(part);
            }
        }
        return split;
    }
}
