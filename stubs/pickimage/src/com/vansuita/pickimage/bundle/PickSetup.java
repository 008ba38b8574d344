// Stand-in for the outside library PickImage (package com.vansuita.pickimage), written for this
// project: the settings handed to PickImageDialog.build. The app only uses the defaults, so it
// holds nothing.
package com.vansuita.pickimage.bundle;

public class PickSetup {
}
