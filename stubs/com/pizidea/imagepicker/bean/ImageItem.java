/*
 * Stands in for com.pizidea.imagepicker.bean.ImageItem of the pizidea AndroidImagePicker library,
 * which is not served here: a small replacement with only what the app uses.
 */
package com.pizidea.imagepicker.bean;

import java.io.Serializable;

/**
 * One image, known by its file path. Two items with the same path are equal.
 */
public class ImageItem implements Serializable {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
