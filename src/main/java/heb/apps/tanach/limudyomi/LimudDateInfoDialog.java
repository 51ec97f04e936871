/*
 * Builds a dialog about one date of the daily-learning schedule. The title holds the Hebrew day of
 * the week and date in black, with the Gregorian date as dd/MM/yyyy in gray on a second line. The
 * body shows the chapter name and a checkbox preset to the read state, and the positive button
 * opens ShowTanachActivity at the given chapter. Callers attach the checkbox listener through
 * setOnCheckBoxLimudReadChangeListener and then create and show the dialog themselves.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import heb.apps.tanach.R;
import heb.apps.tanach.ShowTanachActivity;
import heb.apps.tanach.ShowTanachIntent;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class LimudDateInfoDialog extends AlertDialog.Builder {

    private CheckBox cb_limudRead;

    public LimudDateInfoDialog(final Context context, JewishDate jd, String limudName, boolean limudRead, final ChapId chapId) {
        super(context);

        HebrewDateFormatter hdf = new HebrewDateFormatter();
        hdf.setHebrewFormat(true);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SpannableStringBuilder title = new SpannableStringBuilder();

        // set jewish date text of the title
        String jewishDayWithDate = context.getString(R.string.day) + " " + hdf.formatDayOfWeek(jd) + ", " + hdf.format(jd);
        title.append(jewishDayWithDate);
        // The black span covers only the Jewish-date text, indices 0 to its length.
        title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, jewishDayWithDate.length(), 0);

        // set greg date text of the title
        String gregDate = "\n" + sdf.format(jd.getGregorianCalendar().getTime());
        title.append(gregDate);
        // The gray span starts where the Jewish part ends and runs to the new end. For example, a
        // 20-character Jewish part followed by "\n" and 10 date characters gives a gray range of
        // 20 to 31.
        title.setSpan(new ForegroundColorSpan(Color.GRAY), jewishDayWithDate.length(), title.length(), 0);

        // update view
        setTitle(title);
        // Inflated with no parent, because the dialog supplies the container when setView is
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.limud_date_info_dialog, null);
        TextView tv_limudName = (TextView)view.findViewById(R.id.textView_limudName);
        cb_limudRead = (CheckBox)view.findViewById(R.id.checkBox_limudRead);
        tv_limudName.setText(limudName);

        // The box is checked before any listener can be attached, so this initial state never
        // reaches the change listener.
        cb_limudRead.setChecked(limudRead);

        setView(view);
        setPositiveButton(R.string.go_to_limud_yomi, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShowTanachIntent sti = new ShowTanachIntent(getContext(), ShowTanachActivity.class);
                // The PasukId combines chapId with verse index 0; the whole id is passed to
                // ShowTanachActivity through the intent.
                PasukId pasukId = new PasukId(chapId, 0);
                sti.putPasukId(pasukId);
                getContext().startActivity(sti);
            }
        });
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        setNegativeButton(android.R.string.cancel, null);
    }

    public void setOnCheckBoxLimudReadChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        cb_limudRead.setOnCheckedChangeListener(listener);
    }

}
