/*
 * Shows the bundled licence text in a WebView inside a translucent dialog with a close button.
 * readTextFile reads the whole raw resource into a String, or returns a fixed error message if
 * reading fails. Its result is handed to the WebView as HTML.
 */
package com.welnotix.kitkatsmsandcall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.R;

import java.io.InputStream;

public class LicencesDialog implements View.OnClickListener {
    private Dialog myDialog;
    private TextView closeButton;
    private Context context;

    public LicencesDialog(Context context){
        this.context = context;
        show();
    }

    void show(){
        myDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.dialog_licences);
        
        closeButton = (TextView)myDialog.findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(this);
                
        WebView webview = (WebView)myDialog.findViewById(R.id.webView);
        // The text goes straight to the WebView as HTML.
        webview.loadData(readTextFile(), "text/html", "UTF-8");
      
        myDialog.show();
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton)
            myDialog.dismiss();

    }   
    
    /**
     * The bytes become text with the platform default charset, while loadData declares UTF-8. The
     * buffer size comes from available(), and an error while closing is ignored.
     */
    public String readTextFile(){
        // Returned unchanged if opening or reading the resource throws.
        String result = "Error: can't show file.";
        InputStream inputStream = null;
        try {

            inputStream = context.getResources().openRawResource(R.raw.licences);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            result = new String(b);

        } catch (Exception e) {

        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {

            }
        }

        return result;
    }
}
