/*
 * Receives a loaded course introduction; LiveUnnormalActivity implements it to show the cover
 * picture.
 */
package com.norvador.ksx.modules.live;

import com.norvador.ksx.model.CourseDetailsIntroduceBeans;

public interface IntroduceCallback {
    void onIntroduceLoaded(CourseDetailsIntroduceBeans.IntroduceBean data);
}
