// Stand-in for the outside library PickImage (package com.vansuita.pickimage), written for this
// project: implemented by the activity that shows PickImageDialog, which hands it the picked image.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
