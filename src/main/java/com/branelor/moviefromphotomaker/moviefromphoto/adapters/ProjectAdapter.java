/*
 * Shows saved projects as rows with a title, up to three photo thumbnails, a selection checkbox
 * and either a delete or a rename button, and turns row actions into calls on one
 * OnItemClickListener. The adapter keeps the caller's list by reference and a list type set at
 * construction, and the inner ViewHolder reads that type to choose which button to show. Each
 * callback carries the bound position, the Project, an action code from ListConstants and, for
 * renames, the new name. Selection is read from each Project at bind time, so the caller changes
 * the data and then calls updateData to redraw.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.GlideApp;
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.Project;

import java.util.ArrayList;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to its list show up once
     * updateData is called.
     */
    private ArrayList<Project> items;
    private final OnItemClickListener listener;
    /**
     * The constructor replaces this default. Current and last lists show the rename button; any
     * other value shows the delete button.
     */
    private int mType = ListConstants.TYPE_PROJECT_CURRENT;

    public ProjectAdapter(Context context, ArrayList<Project> items, int type, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.mType = type;
    }

    /**
     * Redraws every row from the shared list. It is needed after the caller edits the list or a
     * Project's selection, because the adapter gets no other notice of those changes.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The row's click handlers capture this position, so it stays as bound until the row is
        // bound again.
        holder.bind(items.get(position), listener, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One callback serves all row actions. The action is a ListConstants event code, and newName
     * is non-null only for TYPE_EVENT_RENAME.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, Project item, int action, String newName);
    }

    /**
     * Non-static so that bind can read the adapter's mType.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;

        private ImageView containerPhoto0, containerPhoto1, containerPhoto2;
        private TextView mTitleProject;
        private CheckBox mCheckBox;
        private ImageView mBtnDeleteProject;
        private ImageView mBtnMoreAboutProject;

        public ViewHolder(View itemView) {

            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.containerView);

            containerPhoto0 = (ImageView) container.findViewById(R.id.projectPhoto0);
            containerPhoto1 = (ImageView) container.findViewById(R.id.projectPhoto1);
            containerPhoto2 = (ImageView) container.findViewById(R.id.projectPhoto2);

            mCheckBox = (CheckBox) container.findViewById(R.id.checkBoxPink);
            mBtnDeleteProject = (ImageView) container.findViewById(R.id.btnDeleteProject);
            mBtnMoreAboutProject = (ImageView) container.findViewById(R.id.btnMoreAboutProject);

            mTitleProject = (TextView) container.findViewById(R.id.titleProject);

        }

        public void bind(final Project item, final OnItemClickListener listener, final int position) {

            // Thumbnail edge in pixels. getDimension returns a float that the cast truncates, so
            // 48.75 becomes 48.
            int sizePhoto = (int) container.getContext().getResources().getDimension(R.dimen.img_in_project_size);

            if (mType == ListConstants.TYPE_PROJECT_CURRENT || mType == ListConstants.TYPE_PROJECT_LAST) {
                mBtnMoreAboutProject.setVisibility(View.VISIBLE);
                mBtnDeleteProject.setVisibility(View.GONE);
            } else {
                mBtnMoreAboutProject.setVisibility(View.GONE);
                mBtnDeleteProject.setVisibility(View.VISIBLE);
            }

            // The background is set on every bind because a recycled row still carries the
            // previous project's background.
            if (item.getMSelect()) {
                container.setBackgroundResource(R.drawable.bck_active_project);
            } else {
                container.setBackgroundResource(R.drawable.bck_noactive_rpoject);
            }

            // The project name goes on its own line when present, followed by the song name. For
            // example, name Trip and song Sunset give Trip, a newline, then Sunset, while an empty
            // or null name gives just Sunset.
            String mTitle = "";
            if (item.getMName() != null && item.getMName().length() > 0) {
                mTitle+= item.getMName()+"\n";
            }
            mTitle+= item.getMSongName();
            mTitleProject.setText(mTitle);


            // A slot loads only when its path is non-empty, and Glide scales the image to fit a
            // sizePhoto square. Empty slots become INVISIBLE rather than GONE, so the three slots
            // keep their places in the row.
            if (item.getMPathPhoto0()!= null && item.getMPathPhoto0().length() > 0) {

                containerPhoto0.setVisibility(View.VISIBLE);

                GlideApp.with(container.getContext())
                        .load(item.getMPathPhoto0())
                        .override(sizePhoto, sizePhoto)
                        .centerInside()
                        .into(containerPhoto0);

            } else {
                containerPhoto0.setVisibility(View.INVISIBLE);
            }

            if (item.getMPathPhoto1()!= null && item.getMPathPhoto1().length() > 0) {

                containerPhoto1.setVisibility(View.VISIBLE);

                GlideApp.with(container.getContext())
                        .load(item.getMPathPhoto1())
                        .override(sizePhoto, sizePhoto)
                        .centerInside()
                        .into(containerPhoto1);


            } else {
                containerPhoto1.setVisibility(View.INVISIBLE);
            }

            if (item.getMPathPhoto2()!= null && item.getMPathPhoto2().length() > 0) {

                containerPhoto2.setVisibility(View.VISIBLE);

                GlideApp.with(container.getContext())
                        .load(item.getMPathPhoto2())
                        .override(sizePhoto, sizePhoto)
                        .centerInside()
                        .into(containerPhoto2);


            } else {
                containerPhoto2.setVisibility(View.INVISIBLE);
            }



            // The box state comes from getMSelect on each bind. A tap toggles the box on screen,
            // but after the next bind it again matches getMSelect.
            if (item.getMSelect()){
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }

            // The checkbox and the title send the same click event, so the caller cannot tell
            // which one was tapped.
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item, ListConstants.TYPE_EVENT_CLICK, null);
                }

            });

            mTitleProject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item, ListConstants.TYPE_EVENT_CLICK, null);
                }
            });

            // Both button handlers are set on every bind, but only the button made visible above
            // can be tapped.
            mBtnDeleteProject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(container.getContext(), item, position);
                }
            });

            mBtnMoreAboutProject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReNameDialog(container.getContext(), item, position);
                }
            });

        }

        /**
         * This dialog does not delete anything itself. Yes sends TYPE_EVENT_DELETE to the
         * listener, and No closes the dialog without calling the listener.
         */
        private void showDeleteDialog(final Context context, final Project item, final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.delete_the_project);
            builder.setPositiveButton(R.string.message_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onItemClick(position, item, ListConstants.TYPE_EVENT_DELETE, null);
                    dialog.cancel();
                }

            });

            builder.setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }

            });
            builder.show();
        }

        /**
         * The listener receives TYPE_EVENT_HIDEADS before the dialog opens. Save sends
         * TYPE_EVENT_RENAME with the typed text, and Cancel sends TYPE_EVENT_SHOWADS.
         */
        private void showReNameDialog(final Context context, final Project item, final int position) {
            listener.onItemClick(position, item, ListConstants.TYPE_EVENT_HIDEADS, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.enter_a_title);
            // The field starts empty, so pressing Save without typing sends an empty name.
            final EditText input = new EditText(context);
            builder.setView(input);
            builder.setPositiveButton(R.string.prop_text_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String newName = input.getText().toString();
                    listener.onItemClick(position, item, ListConstants.TYPE_EVENT_RENAME, newName);
                }

            });

            builder.setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onItemClick(position, item, ListConstants.TYPE_EVENT_SHOWADS, null);
                    dialog.cancel();
                }

            });
            builder.show();
        }
    }
}
