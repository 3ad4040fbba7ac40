/*
 * An image-viewer listener bound to a conversation adapter and one message, whose
 * download-complete callback ignores the position and file path it receives.
 */
package ir.melvono.baham.ui.conversation;

import ir.melvono.baham.model.DataSet;
import ir.melvono.baham.ui.media.image.ImageViewerFragment;

public class MediaSelectionCallback implements ImageViewerFragment.ImageViewerListener {
    private final ConversationAdapter adapter;
    private final DataSet dataSet;

    public MediaSelectionCallback(ConversationAdapter adapter, DataSet dataSet) {
        this.adapter = adapter;
        this.dataSet = dataSet;
    }

    @Override
    public void onImageDownloaded(int position, String resultFilePath) {
    }
}
