/*
 * Appends a half circle to a Path whose current point must already be at startPoint, ending at
 * endPoint, with the two points as the ends of a diameter. The arc is built from two cubic
 * Béziers, each approximating a quarter circle, which meet at the point farthest from the chord.
 * The direction flag picks the side of the chord the bulge lies on.
 */
package com.melrario.news.widget.verification;

import android.graphics.Path;
import android.graphics.PointF;

public class DrawHelperUtils {
    //绘制一个圆弧
    public static void drawPartCircle(PointF startPoint, PointF endPoint, Path path, boolean
            direction) {
        // 三次贝塞尔曲线近似圆的系数
        float c = 0.55191502449F;
        // Centre is the chord's midpoint and radius is half its length, e.g. start (0,0) and end
        // (0,10) give centre (0,5), radius 5 and curve about 2.76.
        PointF centerPoint = new PointF(startPoint.x + (endPoint.x - startPoint.x) / 2, startPoint
                .y + (endPoint.y - startPoint.y) / 2);
        float radius = (float) Math.sqrt(Math.pow(centerPoint.x - startPoint.x, 2) + Math.pow(
                centerPoint.y - startPoint.y, 2));
        //控制点偏移距离=c*r
        float curve = radius * c;
        // Only an exactly vertical chord takes this branch; every other chord goes to the else
        // branch, whose offsets are chosen by x order.
        if (startPoint.x == endPoint.x) {
            //竖线两边
            boolean yDirection = (endPoint.y - startPoint.y) > 0;
            // For a downward chord i is 1, so direction true bulges toward +x; an upward chord
            // flips the side.
            int i = yDirection ? 1 : -1;
            if (direction) {
                path.cubicTo(startPoint.x + i * curve, startPoint.y, centerPoint.x + i * radius,
                        centerPoint.y - i * curve, centerPoint.x + i * radius, centerPoint.y);
                path.cubicTo(centerPoint.x + i * radius, centerPoint.y + i * curve, endPoint.x +
                        i * curve, endPoint.y, endPoint.x, endPoint.y);
            } else {
                path.cubicTo(startPoint.x - i * curve, startPoint.y, centerPoint.x - i * radius,
                        centerPoint.y - i * curve, centerPoint.x - i * radius, centerPoint.y);
                path.cubicTo(centerPoint.x - i * radius, centerPoint.y + i * curve, endPoint.x - i
                        * curve, endPoint.y, endPoint.x, endPoint.y);
            }
        } else {
            boolean xDirection = (endPoint.x - startPoint.x) > 0;
            int i = xDirection ? 1 : -1;
            if (direction) {
                path.cubicTo(startPoint.x, startPoint.y - i * curve, centerPoint.x - i * curve,
                        centerPoint.y - i * radius, centerPoint.x, centerPoint.y - i * radius);
                path.cubicTo(centerPoint.x + i * curve, centerPoint.y - i * radius, endPoint.x,
                        endPoint.y - i * curve, endPoint.x, endPoint.y);
            } else {
                path.cubicTo(startPoint.x, startPoint.y + i * curve, centerPoint.x - i * curve,
                        centerPoint.y + i * radius, centerPoint.x, centerPoint.y + i * radius);
                path.cubicTo(centerPoint.x + i * curve, centerPoint.y + i * radius, endPoint.x,
                        endPoint.y + i * curve, endPoint.x, endPoint.y);
            }
        }
    }
}
