/*
 * Lists stored users and lets the operator add, edit or delete them through one popup form. The
 * list is read from UserDao on the background executor and swapped into usersEntities on the UI
 * thread, where a new adapter is built. A long press on a row reopens the form filled with that
 * user. setInputUI inflates a fresh popup and resets userId to null each time, so a save carries
 * an id only when showUpdateDeletePopup set one. Deletion asks for confirmation, then removes the
 * user from the DAO and from the list.
 */
package com.elvitia.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvitia.R;
import com.elvitia.adapters.CustomUserListAdapter;
import com.elvitia.dao.UserDao;
import com.elvitia.models.User;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.PasswordVisibilityToggle;
import com.elvitia.utilities.UIUtility;
import com.elvitia.utilities.ValidationUtils;

import java.util.ArrayList;
import java.util.Objects;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class UserManagement extends Hilt_UserManagement {
    private boolean isPasswordVisible = false;
    private RelativeLayout relativeLayout;
    /**
     * Null while adding; holds the edited user's id while editing, and isUserNameTaken uses it to
     * skip that user's own row.
     */
    private Integer userId;
    private View customView;
    private PopupWindow popupWindow;
    /**
     * Backing list for the adapter; in the shown code it is replaced or changed only inside
     * runOnUiThread blocks.
     */
    private ArrayList<User> usersEntities = new ArrayList<>();
    private EditText userNameEdit;
    private EditText passwordEdit;
    private CustomUserListAdapter customUserListAdapter;
    private CheckBox isCheckedBox;
    @Inject
    UserDao userDao;
    @Inject
    AppExecutor appExecutor;
    private ListView userListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_user_management);
        userListView = findViewById(R.id.usersList);
        relativeLayout = findViewById(R.id.userManagementRelativeLayout);
        FloatingActionButton addUserButton = findViewById(R.id.add_user);

        addUserButton.setOnClickListener(v -> setInputUI());
        loadUsers();
    }

    private void loadUsers(){
        appExecutor.runOnBackground(() -> {
            // A fresh copy from the DAO replaces the list on the main thread, where the adapter
            // is then rebuilt.
            ArrayList<User> users = new ArrayList<>(userDao.getAllUsers());
            // Switch to the main thread to update the UI with the list item
            runOnUiThread(() -> {
                // The list is replaced rather than filled in, so updateUsersList must build a new
                // adapter; the old one would still hold the old list.
                usersEntities = users;
                updateUsersList();
            });
        });
    }

    private void showUpdateDeletePopup(User user){
        // setInputUI resets userId to null, so the id has to be set after it, not before.
        setInputUI();
        userId = user.getId();
        ((TextView) customView.findViewById(R.id.headerTitle)).setText(R.string.update_or_delete_user);
        userNameEdit.setText(user.getName());
        passwordEdit.setText(user.getPassword());
        isCheckedBox.setChecked(user.getChecked());

        Button deleteUserButton = customView.findViewById(R.id.deleteUserButton);
        deleteUserButton.setVisibility(View.VISIBLE);
        deleteUserButton.setOnClickListener(view -> handleDeleteUser(user));
    }

    private void upsertUser(){
        String username = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if(validateInputs(username, password)){
            appExecutor.runOnBackground(() -> {
                // userId is null for a new form or the edited user's id, and userDao.upsert
                // receives the User built from it.
                User user = new User(userId, username, password, isCheckedBox.isChecked());
                userDao.upsert(user);
                runOnUiThread(() -> {
                    // The list is reloaded from the DAO after the write instead of being patched
                    // in memory.
                    loadUsers();
                    popupWindow.dismiss();
                });
            });
        }
    }

    private void updateUsersList(){
        customUserListAdapter = new CustomUserListAdapter(this, usersEntities);
        userListView.setAdapter(customUserListAdapter);

        userListView.setOnItemLongClickListener((adapterView, listItem, position, rowId) -> {
            // position indexes usersEntities, the same list this adapter was just built on.
            User user = usersEntities.get(position);
            showUpdateDeletePopup(user);
            return true;
        });
    }

    private void handleDeleteUser(User user){
        UIUtility.showConfirmationDialog(this, "Delete User", "Are you sure? you want to delete (" + user.getName() + ") user?", () -> appExecutor.runOnBackground(() -> {
            // Delete from the database
            userDao.deleteUserById(user.getId());
            // Update UI
            runOnUiThread(() -> {
                // usersEntities is the list the current adapter holds, so notifyDataSetChanged is
                // enough here without a rebuild.
                usersEntities.remove(user);
                updateUserListAdapter();
                popupWindow.dismiss();
            });
        }), null);
    }

    private void updateUserListAdapter() {
        if (customUserListAdapter != null) {
            customUserListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive name match that ignores the row whose id equals userId; for example, while
     * editing id 3 named "Ann", typing "ann" matches only row 3, so the name is not taken.
     */
    private boolean isUserNameTaken(String userName){
        boolean isUserNameTaken = false;
        for(int i = 0; i < usersEntities.size(); i++){
            if(userName.equalsIgnoreCase(usersEntities.get(i).getName()) && !Objects.equals(userId,usersEntities.get(i).getId())){
                isUserNameTaken = true;
                break;
            }
        }
        return isUserNameTaken;
    }

    private PopupWindow createPopupWindow(View customView) {
        // Sized to its content; focusable so the form's text fields can take keyboard input.
        PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setElevation(5.0f);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    private void setInputUI(){
        // A fresh form creates a new user; showUpdateDeletePopup sets the id afterwards
        userId = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; the PopupWindow supplies the size.
        customView = inflater.inflate(R.layout.window_crud_user, null);
        popupWindow = createPopupWindow(customView);
        ((TextView) customView.findViewById(R.id.headerTitle)).setText(R.string.add_user);
        userNameEdit = customView.findViewById(R.id.usernameEdit);
        passwordEdit = customView.findViewById(R.id.passwordEdit);
        PasswordVisibilityToggle.attach(passwordEdit, R.drawable.ic_visibility_on, R.drawable.hide_password);
        isCheckedBox = customView.findViewById(R.id.isCheckedEdit);

        ImageButton closeButton = customView.findViewById(R.id.ib_close);
        closeButton.setOnClickListener(view -> popupWindow.dismiss());

        Button saveUserButton = customView.findViewById(R.id.saveOrUpdateUser);
        saveUserButton.setOnClickListener(view -> upsertUser());

        // Each call makes a new popup and stores it in popupWindow, so the close, save and delete
        // handlers dismiss the latest one.
        popupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
    }
    /**
     * The checks run in order (empty name, taken name, name format, empty password), and the first
     * failure shows its message and returns false. Both inputs arrive already trimmed.
     */
    private boolean validateInputs(String username, String password){
        if(ValidationUtils.isEmpty(username)){
            UIUtility.showMessage(this, "Username is required!", Toast.LENGTH_SHORT, true);
            return false;
        }
        if(isUserNameTaken(username)){
            UIUtility.showMessage(this, "Username already exists!", Toast.LENGTH_SHORT, true);
            return false;
        }
        if(!ValidationUtils.isValidUsernameFormat(username)){
            UIUtility.showMessage(this, "Username can contain only letters, digits, underscores, hyphens, . and @", Toast.LENGTH_SHORT, true);
            return false;
        }
        if(ValidationUtils.isEmpty(password)) {
            UIUtility.showMessage(this, "Password is required!", Toast.LENGTH_SHORT, true);
            return false;
        }
        return true;
    }

}
