/*
 * Builds the color parameters passed to the Advt library. A phone-mode branch and a second branch
 * each pick background, text and link colors as hex strings. Each branch has one palette for the
 * MAIN guitar type and another for any other type, read from the shared Settings instance.
 */
package app.core;

import com.dradario.android.advt.Advt;

public final class AdvtConfig
{
  public static Advt.AdvtParams advtParams()
  {
    if (Platform.isPhoneMode())
    {
      Settings settings = Settings.getInstance();
      // A null guitarType counts as MAIN, so an unset setting gets the first palette of each pair.
      boolean mainGuitar = (settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN) == Settings.GuitarType.MAIN;
      
      String bgColor      = mainGuitar ? "a56531" : "343434";
      String textColor    = mainGuitar ? "3e1f11" : "ffffff";
      String urlColor     = mainGuitar ? "dec7b5" : "ceb8a7";
      
      return new Advt.AdvtParams()
               .add("color_bg", bgColor)
               .add("color_text", textColor)
               .add("color_url", urlColor);
    }
    else
    {
      Settings settings = Settings.getInstance();
      boolean mainGuitar = (settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN) == Settings.GuitarType.MAIN;
      
      String bgColor      = mainGuitar ? "efaa5a" : "c66d42";
      String textColor    = mainGuitar ? "211000" : "291c10";
      String urlColor     = mainGuitar ? "ffd794" : "ceb8a7";
      
      return new Advt.AdvtParams()
               .add("color_bg", bgColor)
               .add("color_text", textColor)
               .add("color_url", urlColor);
    }
  }
}
