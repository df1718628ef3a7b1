/*
 * Loads a drawable resource by id through the given context.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

class DrawableHelper {
	public static Drawable loadDrawable(Context context, int id) {
		return context.getDrawable(id);
	}
}
