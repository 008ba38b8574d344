package in.co.meldario.homecabvendor.fragment;

import android.os.Bundle;

/**
 * The free-car route form prefilled from the arguments OneWayRootAdapter passes, posted with
 * action "update" and the route's tableid.
 */
public class EditOneWayRoot extends AddOneWayRoot {

    @Override
    void prefill() {
        Bundle args = getArguments();
        action = "update";
        table_id = args.getString("tableid");
        carnumber = args.getString("carnumber");
        tv_title.setText("Edit Free Car");
        btn_submit.setText("Update");
        et_pickupcity.setText(args.getString("pickupcity"));
        et_dropcity.setText(args.getString("dropcity"));
        et_note.setText(args.getString("note"));
        // staydatetime is "<date> <time>", as AddOneWayRoot sends it.
        String date = args.getString("date", "");
        int space = date.indexOf(' ');
        if (space < 0) {
            et_date.setText(date);
        } else {
            et_date.setText(date.substring(0, space));
            et_time.setText(date.substring(space + 1));
        }
    }
}
