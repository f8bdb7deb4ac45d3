/*
 * Builds the text dialog on the first show and reuses it afterwards: one EditText inside a Dialog
 * that is pinned to the bottom, spans the full width and keeps the soft keyboard visible. A caller
 * registers the listener and then calls showInputTextDialog. Every edit hands the whole current
 * text to editTextCallBack. The keyboard's done key dismisses the dialog before editComPlete
 * receives the final text with true.
 */
package com.lorlavio.liveroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The input dialog of the whiteboard's text tool: each change of the text is handed on as it is
 * typed, and the keyboard's done action closes the dialog and completes the text.
 */
public class EditDrawTextDialogController {
    /**
     * Both the EditText and the Dialog are created from this activity.
     */
    private final Activity activity;
    /**
     * May stay null, in which case both callbacks are skipped; it can be set or replaced after the
     * dialog exists because the listeners read this field each time they run.
     */
    private EditDrawTextDialogInterface editDrawTextDialogInterface;
    private Dialog editDialog;
    private EditText editText;

    public EditDrawTextDialogController(Activity activity) {
        this.activity = activity;
    }

    public void setEditDrawTextDialogInterfaceLisener(EditDrawTextDialogInterface editDrawTextDialogInterface) {
        this.editDrawTextDialogInterface = editDrawTextDialogInterface;
    }

    public void showInputTextDialog() {
        // Only the first call builds the view and dialog, so the listeners are attached once;
        // later calls just reset the text and show the same dialog again.
        if (editDialog == null) {
            editText = new EditText(activity);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (editDrawTextDialogInterface != null) {
                        editDrawTextDialogInterface.editTextCallBack(s.toString());
                    }
                }
            });
            editText.setOnEditorActionListener((v, actionId, event) -> {
                // Any other editor action returns false, leaving it to the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // Dismissing does not clear the EditText, so the text read just after is still
                // what the user typed.
                disMissEditDialog();
                if (editDrawTextDialogInterface != null) {
                    editDrawTextDialogInterface.editComPlete(true, editText.getText().toString());
                }
                return true;
            });
            editDialog = new Dialog(activity);
            editDialog.setContentView(editText);
            editDialog.getWindow().setGravity(Gravity.BOTTOM);
            editDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // setText fires afterTextChanged, so a listener registered before this call receives an
        // empty string each time the dialog is shown.
        editText.setText("");
        editDialog.show();
        editText.requestFocus();
    }

    public Dialog getEditDialog() {
        return editDialog;
    }

    /**
     * Before the first show no dialog exists and this does nothing.
     */
    public void disMissEditDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    public interface EditDrawTextDialogInterface {
        void editTextCallBack(String text);

        void editComPlete(boolean isDisMiss, String inPutText);
    }
}
