/*
 * Replaces every row that appears more than once, matching on the first three columns, with three
 * "dup" strings and leaves unique rows alone. For example, rows [a,b,c], [a,b,c], [x,y,z] become
 * [dup,dup,dup], [dup,dup,dup], [x,y,z].
 */
package com.Dravoria.ForestCars.Util;

public class SortArray {
    static String[][] temp;

    public static String[][] removeDuplicate(String[][] array) {
        // Each row must hold exactly three non-null strings; a longer row makes arraycopy throw.
        temp = new String[array.length][];
        // copy each row into a three-column working array
        for (int kk = 0; kk < array.length; kk++) {
            temp[kk] = new String[3];
            System.arraycopy(array[kk], 0, temp[kk], 0, array[kk].length);
        }

        for (int i = 0; i < array.length; i++) {
            int foundcount = 0;
            for (int j = 0; j < array.length; j++) {

                if (array[i][0].equals(array[j][0]) && array[i][1].equals(array[j][1])
                        && array[i][2].equals(array[j][2])) {
                    foundcount++;

                }

            }

            // mark every copy of a repeated row as "dup"
            if (foundcount > 1) {
                for (int k = 0; k < temp.length; k++) {

                    // Matches by reference, which always holds for row i's own copy, so each
                    // repeated row is marked when its own i comes round.
                    if (temp[k][0] == array[i][0] && temp[k][1] == array[i][1] && temp[k][2] == array[i][2]) {
                        temp[k][0] = "dup";
                        temp[k][1] = "dup";
                        temp[k][2] = "dup";
                        k--;

                    }

                }

            }

        }

        return temp;
    }

}
