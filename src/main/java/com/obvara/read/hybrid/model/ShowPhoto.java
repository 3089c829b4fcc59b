/*
 * Photo list with a selected index and a type.
 */
package com.obvara.read.hybrid.model;

import java.util.List;

public class ShowPhoto {

    public String type;
    public int selectIndex;
    public List<String> photos;

    @Override
    public String toString() {
        // Prints all three fields, for example ShowPhoto{type='a', selectIndex=2, photos=[x, y]}.
        return "ShowPhoto{" +
                "type='" + type + '\'' +
                ", selectIndex=" + selectIndex +
                ", photos=" + photos +
                '}';
    }
}
