package cropper;

import ir.melvono.baham.model.PhonePhoto;

/** Hears of a tap on a photo's page of the CropAdapter. */
public interface CropListener {
    void onEditClicked(PhonePhoto item);
}
