package app.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.society.R;
import kotlin.Unit;

// Text built from string resources in order, where only the parts marked clickable become links
// that report their resource id when tapped.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ClickableTextFactoryTest {

    @Test
    public void onlyMarkedPartsAreLinksThatReportTheirId() {
        Context context = ApplicationProvider.getApplicationContext();
        Map<Integer, Boolean> entries = new LinkedHashMap<>();
        entries.put(R.string.cancel, false);
        entries.put(R.string.ok, true);
        List<Integer> clicked = new ArrayList<>();

        SpannableStringBuilder text = ClickableTextFactory.buildClickableText(context, entries, id -> {
            clicked.add(id);
            return Unit.INSTANCE;
        });

        String cancel = context.getString(R.string.cancel);
        assertEquals(cancel + context.getString(R.string.ok), text.toString());
        ActionSpan[] spans = text.getSpans(0, text.length(), ActionSpan.class);
        assertEquals(1, spans.length);
        assertEquals(cancel.length(), text.getSpanStart(spans[0]));
        spans[0].onClick(new View(context));
        assertEquals(List.of(R.string.ok), clicked);
    }
}
