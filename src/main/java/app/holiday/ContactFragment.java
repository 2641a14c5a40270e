/*
 * Collects a recipient, subject and message from the form and hands them to an email app through a
 * send intent and a chooser. The fields are read fresh on each click, so the latest typed text is
 * used. Sending is refused with a toast when the subject or the body is empty.
 */
package app.holiday;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import quavavel.whenholiday.R;

public class ContactFragment extends Fragment {

    TextView explainText;
    TextView toField;
    EditText subjectField;
    EditText bodyField;
    String toAddress;
    String subject;
    String body;
    Button sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);

        sendButton = rootView.findViewById(R.id.btnOK);
        explainText = rootView.findViewById(R.id.Explain);
        // The explanation text is replaced at runtime with a string resource and centered,
        // overriding whatever the layout sets.
        explainText.setText(getResources().getString(R.string.smiley));
        explainText.setGravity(Gravity.CENTER);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toField = rootView.findViewById(R.id.txtTo);
                toAddress = toField.getText().toString();

                subjectField = rootView.findViewById(R.id.txtSubject);
                subject = subjectField.getText().toString();

                bodyField = rootView.findViewById(R.id.txtMessage);
                body = bodyField.getText().toString();
                    // matches("") is true only for an empty string, so whitespace alone counts as
                    // filled. The recipient is not checked. The toast, which asks the user to fill
                    // in every detail, shows whenever either the subject or the body is empty.
                    if ((subject.matches("") && body.matches("")) || subject.matches("") || body.matches("")){
                    Toast.makeText(getContext(), "אנא מלאו את כל הפרטים!", Toast.LENGTH_SHORT).show();
                }
                else { Intent email = new Intent(Intent.ACTION_SEND);
                  // EXTRA_EMAIL expects a String array, so the single address is wrapped in a
                  // one-element array.
                  email.putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress});
                  email.putExtra(Intent.EXTRA_SUBJECT, subject);
                  email.putExtra(Intent.EXTRA_TEXT, body);

                  //need this to prompts email client only
                  email.setType("message/rfc822");

                  // The chooser asks the user which app to use every time instead of going
                  // straight to a default app.
                  startActivity(Intent.createChooser(email, "Send email via:"));
              }
            }
        });

        return rootView;
    }
}
