/*
 * Dagger members injector for AboutActivity. It holds providers for the color palette and the
 * preferences, and injectMembers takes one value from each and stores it on the activity through
 * Injection's setters.
 */
package webplayer.activities;

import dagger.MembersInjector;

import com.mellania.QKSMS.common.base.Injection;
import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.util.Preferences;

import javax.inject.Provider;

public final class AboutActivity_MembersInjector
  implements MembersInjector<AboutActivity>
{
  private final Provider<ColorPalette> colorsProvider;
  private final Provider<Preferences> prefsProvider;
  
  public AboutActivity_MembersInjector(Provider<ColorPalette> paramProvider, Provider<Preferences> paramProvider1)
  {
    colorsProvider = paramProvider;
    prefsProvider = paramProvider1;
  }
  
  public static MembersInjector<AboutActivity> create(Provider<ColorPalette> paramProvider, Provider<Preferences> paramProvider1)
  {
    return new AboutActivity_MembersInjector(paramProvider, paramProvider1);
  }
  
  /**
   * The providers are asked again on every call, so whether activities share instances depends on
   * how those providers are scoped.
   */
  public void injectMembers(AboutActivity paramAboutActivity)
  {
    Injection.setColors(paramAboutActivity, (ColorPalette)colorsProvider.get());
    Injection.setPrefs(paramAboutActivity, (Preferences)prefsProvider.get());
  }
}
