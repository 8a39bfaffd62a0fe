package com.obnevel.foto.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Asks for a text, a font from assets/fonts and a colour. OK returns them to MainActivity as the
 * extras "text", "textTypeface" (the font's asset path) and "textColor"; Cancel returns nothing.
 */
public class TextDialog extends Activity implements View.OnClickListener {

	private EditText textField;
	private Spinner fontSpinner;
	private int textColor = Color.BLACK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_dialog);
		setTitle("Add text");

		textField = (EditText) findViewById(R.id.text);
		fontSpinner = (Spinner) findViewById(R.id.font);

		String[] fonts;
		try {
			fonts = getAssets().list("fonts");
		} catch (IOException e) {
			fonts = new String[0];
		}
		fontSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, fonts));

		findViewById(R.id.color).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.color:
			new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}

				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					textColor = color;
					// The field shows the text in the colour it will have.
					textField.setTextColor(color);
				}
			}).show();
			break;

		case R.id.ok:
			Intent data = new Intent();
			data.putExtra("text", textField.getText().toString());
			data.putExtra("textTypeface", "fonts/" + fontSpinner.getSelectedItem());
			data.putExtra("textColor", textColor);
			setResult(RESULT_OK, data);
			finish();
			break;

		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
