/*
 * Collects body parts into a shared matches list. A part is skipped when its type is in a set that
 * depends on the mode, or when its header string is in a shared exclusion list. Mode 0 skips types
 * 0, 1, 13, 17 and 24; every other mode also skips type 7.
 */
package app.messaging;

import app.message2.BodyPart;
import app.transfer.MessageManager;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.logging.Logger;

public final class MessageFilter implements Consumer {
    public final int mode;
    public final ArrayList excludedIds;
    public final ArrayList matches;

    public MessageFilter(ArrayList arrayList, ArrayList arrayList2, int mode) {
        this.mode = mode;
        this.excludedIds = arrayList;
        this.matches = arrayList2;
    }

    @Override
    public final void accept(Object object) {
        // The cast runs before the mode check, so each mode needs a BodyPart.
        BodyPart part = (BodyPart) object;
        switch (this.mode) {
            case 0: {
                // These part types are never collected.
                switch (part.type) {
                    case "0":
                    case "1":
                    case "13":
                    case "17":
                    case "24":
                        return;
                }
                break;
            }
            default: {
                Logger logger = MessageManager.logger;
                switch (part.type) {
                    case "0":
                    case "1":
                    case "7":
                    case "13":
                    case "17":
                    case "24":
                        return;
                }
                break;
            }
        }
        // The headers' string form is the id checked against the exclusion list; a part passes
        // only when that exact string is not listed.
        String contentId = part.headers.toString();
        if (contentId == null || !this.excludedIds.contains(contentId)) {
            // There is no duplicate check, so a part passed twice is added twice.
            this.matches.add(part);
        }
    }
}
