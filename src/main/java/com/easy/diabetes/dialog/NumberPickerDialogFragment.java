package com.easy.diabetes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.jalteren.manager.DialogManager;

import java.math.BigDecimal;

/**
 * Number entry dialog. Decimals are accepted only when the decimal visibility is View.VISIBLE,
 * and a sign only when the plus/minus visibility is; OK hands the number to the
 * NumberPickerDialogHandler that DialogManager delivered.
 */
public class NumberPickerDialogFragment extends DialogFragment implements DialogManager.OnDialogUpdateListener {

    private static final String ARG_REFERENCE = "reference";
    private static final String ARG_THEME = "theme";
    private static final String ARG_PLUS_MINUS = "plusMinusVisibility";
    private static final String ARG_DECIMAL = "decimalVisibility";

    /**
     * Receives the number set with OK: its whole part, its fraction, its sign and the full value.
     */
    public interface NumberPickerDialogHandler {
        void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber);
    }

    private NumberPickerDialogHandler mHandler = null;

    /**
     * Arguments after decimalVisibility (minimum, maximum, label and current value) are taken for
     * the callers' signature; the dialog starts empty and sets no bounds.
     */
    public static NumberPickerDialogFragment newInstance(int reference, int themeResId, BigDecimal minNumber,
                                                         BigDecimal maxNumber, Integer plusMinusVisibility,
                                                         Integer decimalVisibility, String labelText,
                                                         Integer currentNumberValue, Double currentDecimalValue,
                                                         Integer currentNumberSign) {
        final Bundle args = new Bundle();
        args.putInt(ARG_REFERENCE, reference);
        args.putInt(ARG_THEME, themeResId);
        args.putInt(ARG_PLUS_MINUS, plusMinusVisibility != null ? plusMinusVisibility : View.VISIBLE);
        args.putInt(ARG_DECIMAL, decimalVisibility != null ? decimalVisibility : View.VISIBLE);
        final NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final EditText editText = new EditText(getActivity());
        int inputType = InputType.TYPE_CLASS_NUMBER;
        if (args.getInt(ARG_DECIMAL) == View.VISIBLE) {
            inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        if (args.getInt(ARG_PLUS_MINUS) == View.VISIBLE) {
            inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        editText.setInputType(inputType);

        return new AlertDialog.Builder(getActivity(), args.getInt(ARG_THEME))
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setNumber(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Parses the typed text and passes it on; text that is not a number is ignored.
     */
    void setNumber(String text) {
        final BigDecimal value;
        try {
            value = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return;
        }
        final Bundle args = getArguments();
        final BigDecimal number = args.getInt(ARG_DECIMAL) == View.VISIBLE ? value : value.setScale(0, BigDecimal.ROUND_HALF_UP);
        final BigDecimal whole = new BigDecimal(number.toBigInteger());
        if (mHandler != null) {
            mHandler.onDialogNumberSet(args.getInt(ARG_REFERENCE), whole.intValue(),
                    number.subtract(whole).abs().doubleValue(), number.signum() < 0, number.doubleValue());
        }
    }

    @Override
    public void onListenerUpdate(int listenerId, DialogManager.DialogManagerListener listener) {
        if (listener instanceof NumberPickerDialogHandler) {
            mHandler = (NumberPickerDialogHandler) listener;
        }
    }
}
