/*
 * Drives three drawer screens of MainActivity (rows 4, 5 and 6) and checks the intents their
 * buttons start, read back through Screens.started. The contact test also checks the validation
 * toast, and the about test launches the licence activity and reads its texts.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void contactSendsTheTypedMailThroughAChooser() {
        MainActivity main = Screens.startMain();
        View contact = Screens.openRow(main, 4).getView();
        type(contact, R.id.txtTo, "school@example.org");
        type(contact, R.id.txtSubject, "שאלה");

        contact.findViewById(R.id.btnOK).performClick();
        // With the message still empty, sending shows the fill-all toast and starts nothing.
        assertEquals("אנא מלאו את כל הפרטים!", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.started(main));

        // Now the subject is empty but the message is filled, and still nothing starts, so
        // recipient, subject and message are each required.
        type(contact, R.id.txtSubject, "");
        type(contact, R.id.txtMessage, "מתי החופש?");
        contact.findViewById(R.id.btnOK).performClick();
        assertNull(Screens.started(main));

        type(contact, R.id.txtSubject, "שאלה");
        contact.findViewById(R.id.btnOK).performClick();

        // The mail is wrapped in a chooser intent; the actual ACTION_SEND intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = Screens.started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type limits the chooser to apps that handle mail.
        assertEquals("message/rfc822", mail.getType());
        // The recipient goes into EXTRA_EMAIL as a one-element array, as ACTION_SEND expects.
        assertEquals("school@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("שאלה", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("מתי החופש?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutOpensItsLinksAndTheLicence() {
        MainActivity main = Screens.startMain();
        View about = Screens.openRow(main, 5).getView();

        // links and pages are parallel arrays: button i must open page i with ACTION_VIEW.
        int[] links = {R.id.iconsbutton, R.id.photosbutton, R.id.photosbutton2};
        String[] pages = {"https://material.io/icons/", "https://www.toptal.com/designers/subtlepatterns/congruent-pentagon/",
                "https://www.pexels.com/photo/sea-nature-beach-sand-21859/"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent view = Screens.started(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }

        // This button opens the licence screen through an explicit intent for MITlicense.
        about.findViewById(R.id.schedulebutton).performClick();
        Intent licence = Screens.started(main);
        assertEquals(MITlicense.class.getName(), licence.getComponent().getClassName());
        MITlicense shown = Robolectric.buildActivity(MITlicense.class, licence).setup().get();
        // Joins every visible text of the licence window, so the checks hold however the text is
        // split across views.
        String text = String.join("\n", Screens.texts(shown.getWindow().getDecorView()));
        assertTrue(text.startsWith("MIT License"));
        assertTrue(text.contains("Permission is hereby granted, free of charge"));
    }

    @Test
    public void learnDriveButtonsOpenTheDrivingAppsStorePage() {
        MainActivity main = Screens.startMain();
        View learn = Screens.openRow(main, 6).getView();

        // Both language buttons are expected to open the same store page.
        for (int button : new int[]{R.id.iw_google, R.id.en_google}) {
            learn.findViewById(button).performClick();
            Intent view = Screens.started(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.drivingapp", view.getDataString());
        }
    }
}
