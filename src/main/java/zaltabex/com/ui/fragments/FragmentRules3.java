/*
 * Shows the fragment_rules3 layout and sets its title text view to the rules heading shared with
 * the other rules pages.
 */
package zaltabex.com.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zaltabex.com.R;

public class FragmentRules3 extends Fragment implements View.OnClickListener{

    private TextView m_tvTitleRules;

    public FragmentRules3() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_rules3, null);

        m_tvTitleRules = (TextView)view.findViewById(R.id.tvTitleRules);
        // The two string resources are joined around a small superscript mark and a hyphen. The
        // result goes through Html.fromHtml so the sup and small tags style that mark.
        m_tvTitleRules.setText(Html.fromHtml(getResources().getString(R.string.rules_title1) + "<sup><small>\u00ae</small></sup>-" + getResources().getString(R.string.rules_title2)));
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
    }
}
