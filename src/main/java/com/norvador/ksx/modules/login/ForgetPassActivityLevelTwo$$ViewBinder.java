/*
 * Extends the first screen's binder so that ForgetPassActivityLevelTwo gets every parent binding
 * plus its two checkboxes. The parent constructor runs first, so the level-two layout must also
 * hold all of the parent's required views.
 */
package com.norvador.ksx.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.norvador.ksx.R;

public class ForgetPassActivityLevelTwo$$ViewBinder<T extends ForgetPassActivityLevelTwo> extends ForgetPassActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new LevelTwoViewBinderUnbinder<>(target, finder, source, res, theme);
  }

  protected static class LevelTwoViewBinderUnbinder<T extends ForgetPassActivityLevelTwo> extends ForgetPassActivity$$ViewBinder.ViewBinderUnbinder<T> {
    protected LevelTwoViewBinderUnbinder(final T target, Finder finder, Object source, Resources res,
        Resources.Theme theme) {
      super(target, finder, source, res, theme);

      target.checkbox1 = finder.findRequiredViewAsType(source, R.id.checkbox1, "field 'checkbox1'", CheckBox.class);
      target.checkbox2 = finder.findRequiredViewAsType(source, R.id.checkbox2, "field 'checkbox2'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is captured before super.unbind clears this.target; without the local copy the
      // checkbox fields could not be nulled afterwards.
      super.unbind();

      target.checkbox1 = null;
      target.checkbox2 = null;
    }
  }
}
