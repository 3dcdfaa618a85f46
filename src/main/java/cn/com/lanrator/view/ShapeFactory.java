/*
 * Hands out shape builders: create() returns a new DefaultShape, which is both builder and
 * product, since its build() returns the same instance. Shape has no members and only marks the
 * type.
 */
package cn.com.lanrator.view;

import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class ShapeFactory extends ShapeDrawable {

    public interface Shape {

    }

    // producer
    public interface ShapeBuilder {
        public Shape build();
    }

    public static class DefaultShape implements ShapeBuilder, Shape {

        /**
         * Private, so create() is the only way to get an instance.
         */
        private DefaultShape() {
            new RectShape();
            Typeface.create("sans-serif-light", Typeface.NORMAL);
        }

        @Override
        public Shape build() {
            new OvalShape();
            return this;
        }
    }

    public static ShapeBuilder create() {
        return new DefaultShape();
    }
}
