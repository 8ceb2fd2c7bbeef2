/*
 * Inflates or wraps the login screen's view tree and resolves its eight child views into final
 * fields in one pass. Either inflate overload ends in bind, which looks each child up by ID in a
 * fixed order and builds the instance only when all of them are found. The first missing ID stops
 * the pass and is reported by name in a NullPointerException. Once built, the instance only holds
 * references, and getRoot hands back the root.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.PhoneWithCodeEditText;
import ru.zenrara.valsavo.intercom.ui.view.SingleLineEditText;

/**
 * A view binding class for the view {@code R.layout.activity_login}.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The inflated root; bind casts the passed view to LinearLayout, so a root of another type fails
   * with a ClassCastException before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout board;

  @NonNull
  public final TextView error;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final SingleLineEditText password;

  @NonNull
  public final PhoneWithCodeEditText phoneEdittext;

  @NonNull
  public final TextView receiveAccountAccessText;

  @NonNull
  public final TextView restoreAccountAccessText;

  @NonNull
  public final TextView secretHeader;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout board,
      @NonNull TextView error, @NonNull Button loginButton, @NonNull SingleLineEditText password,
      @NonNull PhoneWithCodeEditText phoneEdittext, @NonNull TextView receiveAccountAccessText,
      @NonNull TextView restoreAccountAccessText, @NonNull TextView secretHeader) {
    this.rootView = rootView;
    this.board = board;
    this.error = error;
    this.loginButton = loginButton;
    this.password = password;
    this.phoneEdittext = phoneEdittext;
    this.receiveAccountAccessText = receiveAccountAccessText;
    this.restoreAccountAccessText = restoreAccountAccessText;
    this.secretHeader = secretHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root takes no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because with attach set to true the inflater would return
    // parent instead of the layout root, and bind needs the root; parent still supplies layout
    // params when given.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so breaking out of this block leaves id
    // naming the first missing view; for example, if board is found but error is not, the message
    // names R.id.error.
    missingId: {
      id = R.id.board;
      LinearLayout board = ViewBindings.findChildViewById(rootView, id);
      if (board == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password;
      SingleLineEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phone_edittext;
      PhoneWithCodeEditText phoneEdittext = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdittext == null) {
        break missingId;
      }

      id = R.id.receive_account_access_text;
      TextView receiveAccountAccessText = ViewBindings.findChildViewById(rootView, id);
      if (receiveAccountAccessText == null) {
        break missingId;
      }

      id = R.id.restore_account_access_text;
      TextView restoreAccountAccessText = ViewBindings.findChildViewById(rootView, id);
      if (restoreAccountAccessText == null) {
        break missingId;
      }

      id = R.id.secret_header;
      TextView secretHeader = ViewBindings.findChildViewById(rootView, id);
      if (secretHeader == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, board, error, loginButton, password,
          phoneEdittext, receiveAccountAccessText, restoreAccountAccessText, secretHeader);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
