// Stand-in for the ImagePicker library's CropImageView (no cropping here): only its Style, a picker setting.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
