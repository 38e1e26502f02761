/*
 * Handles the reply to the captcha page request. It parses the HTML with Jsoup and copies the view
 * state, the id of the button labelled "Search Vehicle" and the cookies into fields of the shared
 * QueryActivity. It then downloads the captcha image and shows a dialog where the user types the
 * code. The dialog's Done button goes to CaptchaSubmitListener, which reads those stored fields
 * back through QueryActivity.submitCaptcha. A failed request, a page without a view state or a
 * missing image each end in QueryActivity.showInfoDialog, the SMS offer.
 */
package com.pelraria.vehicleinfo.Activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelraria.vehicleinfo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CaptchaPageHandler extends TextHttpResponseHandler {
    /**
     * The activity whose viewState, captchaButtonId and cookieHeader fields this handler fills;
     * the submit step later reads them from there.
     */
    public final QueryActivity activity;
    public final String stateCode;
    public final String vehicleNumber;
    /**
     * The client that fetched the page; it is reused for the image download and handed on to the
     * submit step, which posts the answer with it.
     */
    public final AsyncHttpClient client;

    public CaptchaPageHandler(QueryActivity activity, String stateCode, String vehicleNumber, AsyncHttpClient client) {
        this.activity = activity;
        this.stateCode = stateCode;
        this.vehicleNumber = vehicleNumber;
        this.client = client;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

        Document doc = Jsoup.parse(responseString);

        // getElementById returns null when no element has this id. Such a page, a maintenance or
        // error page, falls back to the SMS route as a failed load does.
        Element viewStateElement = doc.getElementById("j_id1:javax.faces.ViewState:0");
        if (viewStateElement == null) {
            QueryActivity.showInfoDialog(activity, stateCode, vehicleNumber);
            return;
        }
        // val() reads the element's value attribute. submitCaptcha URL-encodes this token and
        // posts it back.
        activity.viewState = viewStateElement.val();

        Elements buttonIdElements = doc.getElementsByTag("button");
        // There is no break, so when several buttons carry that text the last one's id wins. When
        // none does, captchaButtonId keeps whatever it held before, which is null on a fresh
        // activity.
        for (Element element: buttonIdElements){
            if (element.text().equals("Search Vehicle")){
                activity.captchaButtonId = element.id();
            }
        }

        // The header name match is case-sensitive. Each matching value has the two literal
        // suffixes stripped and is appended to cookieHeader with no separator added here, so the
        // order of the headers is the order in the result.
        for (Header header: headers){
            if (header.getName().contains("Set-Cookie")){
                activity.cookieHeader += header.getValue().replace(" Path=/nrservices/; HttpOnly", "")
                        .replace("; path=/", "");
            }
        }

        // A user who backed out has already finished the activity, so no dialog is built and no
        // image is requested.
        if (!activity.isFinishing()) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the dialog can be closed only through the Done button.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_captcha);
            Button dialogDone = dialog.findViewById(R.id.btn_done);
            final ImageView captchaImage = dialog.findViewById(R.id.image_captcha);
            final EditText captchaText = dialog.findViewById(R.id.text_captcha);
            // The listener gets this handler so it can reach the activity, client, state code and
            // vehicle number when the code is submitted.
            dialogDone.setOnClickListener(new CaptchaSubmitListener(this, captchaText, dialog));

            // The dialog appears only after the image file arrives, which is then loaded from that
            // file; if it does not arrive, the SMS offer appears instead.
            client.get(activity.serverTwoCaptcha, null, new FileAsyncHttpResponseHandler(activity.getApplicationContext()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {
                    // FileAsyncHttpResponseHandler has already written the image to a file, so
                    // Picasso loads it from disk into the dialog's image view.
                    dialog.show();
                    Picasso.get().load(response).into(captchaImage);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                    // Without the picture no code can be typed: the SMS route is offered instead.
                    QueryActivity.showInfoDialog(activity, stateCode, vehicleNumber);
                }
            });
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Any failure of the page request, such as a timeout or an HTTP error, leads to the SMS
        // offer.
        QueryActivity.showInfoDialog(activity, stateCode, vehicleNumber);
    }
}
