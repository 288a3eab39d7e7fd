package app.address2

import app.model.StampAlignment
import app.model.StampPosition

/** Text alignment and stamp position shown in the stamp editor's alignment row. */
data class StampAlignmentVo(val alignment: StampAlignment, val position: StampPosition) : StampLogoItem
