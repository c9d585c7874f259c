/*
 * Draws a corner ribbon: a coloured diagonal band across the top-left corner, with a text label
 * rotated to lie along it. The constructor reads the colours, text size and text from XML
 * attributes. onMeasure fixes the square side length that onDraw uses, and onDraw draws the band
 * first and then the rotated text.
 */
package com.google.chuangke.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ifibrego.supertv.R
import kotlin.math.min

class FreeTrialPeriodView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {
    companion object {
        private const val DEFAULT_TEXT_COLOR: Int = Color.WHITE
        private const val DEFAULT_FONT_COLOR: Int = Color.RED
        private const val DEFAULT_FONT_SIZE = 40
    }

    /**
     * Side of the drawing square, set to the smaller measured dimension in onMeasure; it is 100
     * until the first measure.
     */
    private var size: Float = 100f
    var text: String = ""
    private var textColor: Int = DEFAULT_TEXT_COLOR
    /**
     * Fill colour of the band, read from the Font_Color attribute.
     */
    private var backgroundColor: Int = DEFAULT_FONT_COLOR
    /**
     * In pixels, read from Font_Size; the default is 40.
     */
    private var textSize: Int = DEFAULT_FONT_SIZE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trianglePath = Path()

    init {
        attributeSet.run {
            val typedArray = context.theme.obtainStyledAttributes(this, R.styleable.FreeTrialPeriodView,
                0, 0)
            textColor = typedArray.getColor(R.styleable.FreeTrialPeriodView_Text_Color, DEFAULT_TEXT_COLOR)
            backgroundColor = typedArray.getColor(R.styleable.FreeTrialPeriodView_Font_Color, DEFAULT_FONT_COLOR)
            textSize = typedArray.getDimensionPixelSize(R.styleable.FreeTrialPeriodView_Font_Size, DEFAULT_FONT_SIZE)
            text = typedArray.getString(R.styleable.FreeTrialPeriodView_Text_Content)
                ?: "Free Trial Period"
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gridSize: Float = size / 3

        // 绘制红色三角形
        paint.color = backgroundColor
        paint.style = Paint.Style.FILL
        trianglePath.reset()
        // The four corners outline a band size/3 wide between two parallel diagonals; with size
        // 100 they are (66.7,0), (100,0), (0,100) and (0,66.7).
        trianglePath.moveTo(size - gridSize, 0f)
        trianglePath.lineTo(size, 0f)
        trianglePath.lineTo(0f, size)
        trianglePath.lineTo(0f, size - gridSize)
        trianglePath.close()
        canvas.drawPath(trianglePath, paint)

        paint.color = textColor
        paint.textSize = textSize.toFloat()
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER

        // 旋转画布
        val centerX = size / 2 - textSize / 3
        val centerY = size / 2 - textSize / 3
        // 315 degrees clockwise equals 45 degrees counter-clockwise, so the text runs from lower
        // left to upper right along the band. drawText centres the text on x and puts its baseline
        // at y.
        canvas.rotate(315f, centerX, centerY)

        canvas.drawText(text, centerX, centerY, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredWidth = 100
        val desiredHeight = 100

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY uses the given size; AT_MOST and UNSPECIFIED both use 100 px whatever the limit.
        val width: Int = when (widthMode) {
            MeasureSpec.EXACTLY -> {
                widthSize
            }
            MeasureSpec.AT_MOST -> {
                desiredWidth
            }
            else -> {
                desiredWidth
            }
        }

        val height: Int = when (heightMode) {
            MeasureSpec.EXACTLY -> {
                heightSize
            }
            MeasureSpec.AT_MOST -> {
                desiredHeight
            }
            else -> {
                desiredHeight
            }
        }

        // For example, an exact 200 x 150 gives size 150, so the band fits the top-left 150
        // square.
        size = min(width, height).toFloat()

        setMeasuredDimension(width, height)
    }
}
