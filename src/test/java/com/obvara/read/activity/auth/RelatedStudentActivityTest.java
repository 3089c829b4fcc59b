/*
 * Checks that the related-student screen lists the students linked to the signed-in phone. Two
 * student ids are linked through the base helpers, and the screen is built from the intent
 * RelatedStudentActivity.toHere starts. Rows are read back through the list's adapter.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RelatedStudentActivityTest extends AppTestBase {

    /**
     * Asks the adapter for a new row view with no recycled view and reads one TextView from it, so
     * no layout pass is needed.
     */
    private static String row(ListAdapter adapter, int position, ListView parent, int id) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLinkedStudentsFromTheServer() throws Exception {
        String phone = signUp("secret1");
        link(phone, "20170101");
        link(phone, "20170103");
        signIn(phone, "secret1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelatedStudentActivity.toHere(host);
        RelatedStudentActivity activity = Robolectric.buildActivity(RelatedStudentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("学生", activity.getTitleTxt());

        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        // The list is filled by an asynchronous request, so the test waits until an adapter exists
        // with at least two rows and then checks there are exactly two.
        waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("李小明", row(adapter, 0, list, R.id.tv_name));
        assertEquals("20170101", row(adapter, 0, list, R.id.tv_id));
        assertEquals("张伟", row(adapter, 1, list, R.id.tv_name));
    }
}
