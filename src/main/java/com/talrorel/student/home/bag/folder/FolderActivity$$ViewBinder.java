/*
 * Wires FolderActivity to its layout through ButterKnife. bind looks up each required view in
 * source by resource id and stores five of them in the target's fields. It also attaches debounced
 * click listeners that forward to four target methods. unbind clears the stored fields again. Each
 * lookup goes through the finder, which reports the quoted description if the id cannot be found.
 */
package com.talrorel.student.home.bag.folder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

/**
 * Works for FolderActivity and any subclass, since the target type is bounded by FolderActivity
 * rather than fixed to it.
 */
public class FolderActivity$$ViewBinder<T extends FolderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each cast or listener applies to whichever view
        // the preceding findRequiredView returned.
        View view;
        view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.search, "field 'search'");
        target.search = finder.castView(view, R.id.search, "field 'search'");
        view = finder.findRequiredView(source, R.id.editViewSearch, "field 'mSearchText'");
        target.mSearchText = finder.castView(view, R.id.editViewSearch, "field 'mSearchText'");
        view = finder.findRequiredView(source, R.id.iv_oh_no, "field 'mNoData'");
        target.mNoData = finder.castView(view, R.id.iv_oh_no, "field 'mNoData'");
        // The description names both the field and the click method because this one lookup serves
        // both the mButtonSave field and the save-all listener below.
        view = finder.findRequiredView(source, R.id.buttonSave, "field 'mButtonSave' and method 'btnDownloadAllClickListener'");
        target.mButtonSave = finder.castView(view, R.id.buttonSave, "field 'mButtonSave'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does
        // not call btnDownloadAllClickListener twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.btnDownloadAllClickListener();
            }
        });
        // btn_left, imageViewDelete and btnSearch get listeners but no fields, so unbind has
        // nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.btn_left, "method 'finishLeftOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.finishLeftOnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.imageViewDelete, "method 'deleteOnClickListener'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.deleteOnClickListener();
            }
        });
        view = finder.findRequiredView(source, R.id.btnSearch, "method 'btnSearchClickListener'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.btnSearchClickListener();
            }
        });
    }

    /**
     * Only the five fields are nulled; the click listeners set in bind stay attached to their
     * views.
     */
    @Override
    public void unbind(T target) {
        target.toolbarTitle = null;
        target.search = null;
        target.mSearchText = null;
        target.mNoData = null;
        target.mButtonSave = null;
    }
}
