package com.evtevo.hiconicsdoctor.main.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.user.ServicesAreaTest;
import com.evtevo.hiconicsdoctor.user.history.activity.Activity_Question_Details;
import com.evtevo.hiconicsdoctor.user.history.activity.Activity_Question_History;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A free question (Activity_Free_Question) and the question history with a question's details. */
public class FreeQuestionTest extends ServicesAreaTest {

    private static final String QUESTION = "最近三天早上起床头晕，血压140/90，需要吃药吗？";

    @Before
    public void signedIn() {
        signIn();
    }

    private static Activity_Question_History openHistory() {
        return next(fromMyTab(R.id.my_view_history), Activity_Question_History.class);
    }

    @Test
    public void aQuestionWithAPictureIsAskedAndShowsInTheHistory() throws IOException {
        Activity_Main main = start(Activity_Main.class);
        main.findViewById(R.id.home_view_free).performClick();
        Activity_Free_Question ask = next(main, Activity_Free_Question.class);
        until(() -> "张明".equals(text(ask.findViewById(android.R.id.content), R.id.free_question_member)));

        EditText edit = ask.findViewById(R.id.free_question_edit);
        edit.setText("头晕三天了");
        ask.findViewById(R.id.free_question_submit).performClick();
        assertEquals("问题描述至少10个字", toast());

        GridView pictures = ask.findViewById(R.id.gv_free_showImage);
        pictures.performItemClick(null, 0, 0);
        dialog().getListView().performItemClick(null, 0, 0);
        File file = new File(context().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(2, pictures.getAdapter().getCount());
        edit.setText(QUESTION);
        ask.findViewById(R.id.free_question_submit).performClick();
        until(ask::isFinishing);

        Activity_Question_History history = openHistory();
        ListView list = history.findViewById(R.id.question_history_listView);
        until(() -> rows(list) == 1);
        assertEquals(QUESTION, text(row(list, 0), R.id.history_list_content));
        assertEquals("等待医生回复", text(row(list, 0), R.id.tv_history_list_waiting_doctor));
        tap(list, 0);
        Activity_Question_Details details = next(history, Activity_Question_Details.class);
        assertEquals("内容：" + QUESTION, text(details.findViewById(android.R.id.content), R.id.question_details_content));
        assertEquals("成员：张明", text(details.findViewById(android.R.id.content), R.id.question_details_member));
        assertEquals(1, ((GridView) details.findViewById(R.id.question_details_gridView)).getAdapter().getCount());
    }

    @Test
    public void anEmptyHistoryOffersAFreeQuestion() {
        Activity_Question_History history = openHistory();
        until(() -> shown(history.findViewById(android.R.id.content), R.id.question_history_linear));
        history.findViewById(R.id.question_history_free).performClick();
        assertTrue(next(history, Activity_Free_Question.class) != null);
    }
}
