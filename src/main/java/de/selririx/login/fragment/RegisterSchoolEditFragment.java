/*
 * Registration step for choosing a university, an optional college within it and an enrollment
 * year. The university arrives as an activity result with request code 256, carrying an id and a
 * name. The college list for that university is then fetched: if it has items, the college row is
 * shown and picked from a dialog; if not, the row is hidden and the university id stands in as the
 * academy id. The year comes from a wheel dialog starting at 1900. validateForm recomputes whether
 * next is enabled after each change, and submit writes the grade and academy id into the register
 * info.
 */
package de.selririx.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.request.FetchCollegeListRequest;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.BaseDialog;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.wheelview.NumericWheelAdapter;
import de.selririx.widget.wheelview.OnWheelChangedListener;
import de.selririx.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegisterSchoolEditFragment extends RegisterBaseFragment {

    private TextView schoolNameView;
    TextView academyView;
    private TextView yearView;
    /**
     * Index into schoolList of the chosen college; -1 means none chosen.
     */
    int selectedSchoolIndex;
    /**
     * Stays 0 until a year is picked; any value below 1900 counts as no year.
     */
    int selectedYear;
    View schoolContainer;

    /**
     * Colleges of the current university; each fetch replaces the list.
     */
    List<SchoolInfo> schoolList = new ArrayList<>();

    private String schoolName;
    private String schoolId;
    private BaseDialog yearDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getButtonTextResId() {
        return R.string.button_register;
    }

    @Override
    protected void submit() {
        // The grade is the year as a decimal string, e.g. 1990 becomes "1990". The academy id is
        // the college id or, failing that, the university id.
        getRegisterInfo().setGrade(getSelectYearText());
        getRegisterInfo().setAcademyUuid(getAcademyId());
        onDataSaved();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_register_school;
    }

    @Override
    protected void initViews(View root) {
        schoolNameView = (TextView) root.findViewById(R.id.tv_school_name);
        academyView = (TextView) root.findViewById(R.id.tv_academy_name);
        schoolContainer = root.findViewById(R.id.school_container);
        yearView = (TextView) root.findViewById(R.id.tv_school_year);

        academyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSchoolPicker();
            }
        });
        yearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker();
            }
        });
        schoolNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSchoolClick();
            }
        });
    }

    /**
     * No-op, so tapping the university name does nothing unless a subclass overrides it.
     */
    public void onSchoolClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 256 is handled, and data is read without a null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            // Clears the old college and disables next before the asynchronous fetch, so a college
            // from the previous university cannot be submitted.
            clearSchoolSelection();
            setNextEnabled(false);
            schoolId = data.getStringExtra("bundle_id");
            schoolName = data.getStringExtra("bundle_name");
            schoolNameView.setText(schoolName);

            // A null collegeId means no college is preselected after loading.
            fetchColleges(schoolId, null);
        }
    }

    final void showSchoolPicker() {
        // There is nothing to pick while the list is empty or not yet loaded.
        if (CollectionUtils.isEmpty(schoolList)) {
            return;
        }
        String[] schools = new String[schoolList.size()];
        for (int i = 0; i < schoolList.size(); i++) {
            schools[i] = schoolList.get(i).getName();
        }

        WuyaDialogBuilder builder = new WuyaDialogBuilder(getActivity());
        builder.setScrollableItems(schools, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the schools array, which was built in schoolList order, so it also
                // indexes schoolList.
                selectedSchoolIndex = which;
                academyView.setText(schoolList.get(which).getName());
                validateForm();
                dialog.dismiss();
            }
        });
        builder.setMessage(R.string.dialog_title_choose_collage);
        builder.getDialog().show();
    }

    private void clearSchoolSelection() {
        schoolList.clear();
        selectedSchoolIndex = -1;
        // The empty schoolId makes validateForm return false until a new university arrives.
        schoolId = "";
        schoolName = "";
    }

    @Override
    protected void onDataSaved() {

    }

    private void fetchColleges(String schoolId, final String collegeId) {
        new FetchCollegeListRequest(this, R.id.college_loading, new AbstractStreamingApiCallbacks<BaseResponse<SchoolInfo>>() {
            @Override
            protected void onResponse(BaseResponse<SchoolInfo> result) {
                if (result != null) {
                    schoolList = result.getItems();
                    if (!CollectionUtils.isEmpty(schoolList)) {
                        schoolContainer.setVisibility(View.VISIBLE);
                        selectedSchoolIndex = -1;
                        // Preselects the college whose id matches; with no match the index stays
                        // -1 and the row is cleared.
                        if (!TextUtils.isEmpty(collegeId)) {
                            for (int i = 0; i < schoolList.size(); i++) {
                                if (schoolList.get(i).getId().equals(collegeId)) {
                                    selectedSchoolIndex = i;
                                    break;
                                }
                            }
                        }
                        showSelectedSchool(selectedSchoolIndex);
                    } else {
                        schoolContainer.setVisibility(View.GONE);
                        selectedSchoolIndex = -1;
                        academyView.setText("");
                    }
                }
                // Runs even for a null result, so the button state always reflects the current
                // fields.
                validateForm();
            }
        }).fetch(schoolId);
    }

    /**
     * Maps a wheel index to a year, e.g. index 90 gives 1990; validation waits until the dialog is
     * dismissed.
     */
    private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            selectedYear = indexToYear(newValue);
            updateYearText();
        }
    };


    private int indexToYear(int index) {
        return index + 1900;
    }

    final void updateYearText() {
        // The year number is followed by the journey_year text.
        yearView.setText(selectedYear + getString(R.string.journey_year));
    }

    final void showYearPicker() {
        // The dialog is built once and then reused, along with its wheel and range.
        if (yearDialog != null) {
            yearDialog.show();
            return;
        }

        int size = 0;
        // The first time with no year chosen, both the wheel's upper bound and the selection
        // become the current year.
        if (selectedYear < 1900) {
            size = Calendar.getInstance().get(Calendar.YEAR);
            selectedYear = size;
        }
        final WheelView view = new WheelView(getActivity());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.addChangingListener(wheelListener);
        view.setAdapter(new NumericWheelAdapter(1900, size));
        // yearToIndex reverses indexToYear, e.g. 1990 gives index 90.
        view.setCurrentItem(yearToIndex(selectedYear));
        view.setTextSize(ViewUtils.getDimensionPixelSize(getActivity(),R.dimen.dialog_text_size));
        view.setVisibleItems(3);
        view.setCyclic(false);


        final WuyaDialogBuilder builder = new WuyaDialogBuilder(getActivity());
        builder.setCustomView(view);
        builder.setMessage(R.string.dialog_title_select_year);
        builder.setPositiveButton(R.string.global_ok, null);
        yearDialog = builder.getDialog();
        yearDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    }
                });
                InputMethodManager mgr = (InputMethodManager) AppContext.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // After the keyboard is hidden, validation applies the year chosen on the wheel.
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                validateForm();
            }
        });
        yearDialog.show();
    }

    private int yearToIndex(int year) {
        return year - 1900;
    }

    /**
     * Valid requires a year of at least 1900 and a non-empty university id. When the university
     * has colleges, a chosen college index is also needed. For example, a year of 1990, a set id
     * and an empty college list make it valid.
     */
    protected boolean validateForm() {
        boolean valid = false;
        if (selectedYear < 1900) { //未选择年份
            valid = false;
        } else {
            if (TextUtils.isEmpty(schoolId)) {//未选择大学
                valid = false;
            } else {
                if (CollectionUtils.isEmpty(schoolList)) {//该大学没有学院需要选择
                    valid = true;
                } else {
                    if (selectedSchoolIndex >= 0) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                }
            }
        }
        setNextEnabled(valid);

        return valid;
    }

    final void showSelectedSchool(int index) {
        // Shows the chosen college name; otherwise resets the index to -1 and clears the text.
        if (index >= 0 && !CollectionUtils.isEmpty(schoolList) && selectedSchoolIndex < schoolList.size()) {
            academyView.setText(schoolList.get(index).getName());
        } else {
            selectedSchoolIndex = -1;
            academyView.setText("");
        }
    }

    private String getSelectYearText() {
        return getSelectYear() + "";
    }

    public String getSelectYear() {
        return selectedYear + "";
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getAcademyId() {
        // Falls back to the university id when no college is chosen or the list is empty.
        return selectedSchoolIndex >= 0 && !CollectionUtils.isEmpty(schoolList) ? schoolList.get(selectedSchoolIndex).getId() : getSchoolId();
    }
}
