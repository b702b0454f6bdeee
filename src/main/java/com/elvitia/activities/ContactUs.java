/*
 * Contact form screen: the user enters a subject and a message, which are trimmed, checked for
 * emptiness and sent to the server through the ApiClient. While the request runs, the base class's
 * progress dialog is shown. On success the form is hidden and a success panel shows the server's
 * message or a fallback text; on an HTTP error or a network failure a toast shows the error, and
 * the form stays so the user can try again. The layout sits inside BaseActivity's content frame,
 * so the drawer and bottom navigation remain.
 */
package com.elvitia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitia.R;
import com.elvitia.models.ContactUsModel;
import com.elvitia.models.ContactUsResponse;
import com.elvitia.network.ApiClient;
import com.elvitia.utilities.ApiErrorHandler;
import com.elvitia.utilities.UIUtility;
import com.elvitia.utilities.ValidationUtils;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUs extends Hilt_ContactUs {

    /**
     * This field hides BaseActivity's apiClient of the same name; the injector sets both, and the
     * code in this class reads only this one.
     */
    @Inject
    ApiClient apiClient;

    /**
     * subject and message are filled by validateInput and read by sendMessage, so they only hold
     * current values after validateInput has returned true.
     */
    private String subject;
    private String message;
    private View formContainer;
    private View successContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, because the content frame exists only once the base layout
        // is set.
        setContentLayout(R.layout.activity_contact_us);

        formContainer = findViewById(R.id.contact_form_container);
        successContainer = findViewById(R.id.contact_success_container);

        findViewById(R.id.btnSendMessage).setOnClickListener(v -> sendMessage());
    }

    private void sendMessage() {
        // On invalid input the error is shown on the field and no request is sent.
        if (!validateInput()) return;

        showProgressDialog();
        ContactUsModel request = new ContactUsModel(subject, message);

        Call<ContactUsResponse> call = apiClient.getWebServices().contactUs(request);
        call.enqueue(new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // A successful response with no body still shows the success panel, with the
                    // default text.
                    String messageFromApi = response.body() != null ? response.body().getMessage() : null;
                    showSuccessState(messageFromApi);
                } else {
                    // The fallback text is passed for use when no error message can be taken from
                    // the response.
                    String errorMsg = ApiErrorHandler.parseErrorBody(response, "Something went wrong");
                    UIUtility.showMessage(ContactUs.this, errorMsg, Toast.LENGTH_SHORT, true);
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                hideProgressDialog();
                UIUtility.showShort(ContactUs.this, t.getMessage(), true);
            }
        });
    }

    /** Show success panel and hide the form. */
    private void showSuccessState(String messageFromApi) {
        formContainer.setVisibility(View.GONE);
        successContainer.setVisibility(View.VISIBLE);
        // A null or empty server message falls back to the default sentence.
        String text = (messageFromApi != null && !messageFromApi.isEmpty())
                ? messageFromApi
                : "Your message has been sent. We will get back to you soon.";
        TextView successMessageView = findViewById(R.id.contact_success_message);
        if (successMessageView != null) {
            successMessageView.setText(text);
        }
    }

    private boolean validateInput() {
        EditText inputSubject = findViewById(R.id.subject);
        EditText inputMessage = findViewById(R.id.message);

        subject = inputSubject.getText().toString().trim();
        message = inputMessage.getText().toString().trim();

        // The subject is checked first, so when both fields are empty only the subject gets the
        // error and the focus.
        if (ValidationUtils.isEmpty(subject)) {
            inputSubject.setError("Subject is required");
            inputSubject.requestFocus();
            return false;
        }

        if (ValidationUtils.isEmpty(message)) {
            inputMessage.setError("Message is required");
            inputMessage.requestFocus();
            return false;
        }

        return true;
    }
}
