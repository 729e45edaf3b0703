package com.ixritec.moneyradardetectorsimulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Random;

public class RadarView extends View {

	/**
	 * Colour constants are column indexes into each objImgIds row: blue 0, red 1, green 2.
	 */
	public static final int RADAR_RED = 1;
	public static final int RADAR_BLUE = 0;
	public static final int RADAR_GREEN = 2;

    /**
     * Banknote images are drawn at 85% of their screen-scaled size. The scanner image is not
     * reduced.
     */
    private final float resize = 0.85f;
    private RadarObject mScanner;                   //Объект сканнер
    private ObjectAnimator radarRotator;
    private Paint mPaint = new Paint();
    private Bitmap[][] mObjImages;        //Массив всех изображений для радара

    private Random mRandom = new Random();
    /**
     * Rows are denominations 1, 2, 5, 10, 20, 50, 100. They match getBanknoteValue indexes 0 to 6.
     */
    int[][] objImgIds = new int[][] {{R.drawable.one_blue, R.drawable.one_red, R.drawable.one_green},
                                             {R.drawable.two_blue, R.drawable.two_red, R.drawable.two_green},
                                             {R.drawable.five_blue, R.drawable.five_red, R.drawable.five_green},
                                             {R.drawable.ten_blue, R.drawable.ten_red, R.drawable.ten_green},
                                             {R.drawable.twenty_blue, R.drawable.twenty_red, R.drawable.twenty_green},
                                             {R.drawable.fifty_blue, R.drawable.fifty_red, R.drawable.fifty_green},
                                             {R.drawable.hundred_blue, R.drawable.hundred_red, R.drawable.hundred_green}};


	private static final int turnNumberForUpdate = 3;
	
	private RadarObject mObjects[];                 //Массив всех обнаруживаемых объектов
	private ObjDetectionListener mBanknoteDetectionListener;
    private boolean inflated;
    public int mCurrRadarColor = RADAR_BLUE;                 //Текущий цвет радара
    public final static  int MAX_OBJECT_NUMBER = 10; //Максимальное количество объектов на радаре
    private int scannerTurns = 2;
    /**
     * Scale factor against a 670 px reference height, e.g. a 1340 px tall view gives 2.0.
     */
    private float mHeightScale; 						//Хранит процент от оригинальной высоты экрана 670

	/**
	 * 80% of new objects get rows 0 to 3 (1 to 10). The rest get rows 4 or 5 (20 or 50).
	 */
	private static final float fromOneToTen = 0.8f;

    private int radarPivotX;     //Координата по X центра радара
    private int radarPivotY;     //Координата по Y центра радара
    private int radarRadius;     //Радиус по которому объекты могут оказаться на радаре
    //====================================================================================================//
    //Метод для получения координат Х точки, находящейся на окружности под определенным углом
    public int getOnCircleX(double angle, int radius) {return (int)Math.round(radarPivotX + Math.cos(angle)*radius); }

    //Метод для получения координат Y точки, находящейся на окружности под определенным углом
    public int getOnCircleY(double angle, int radius) {return (int)Math.round(radarPivotY + Math.sin(angle)*radius); }

    //====================================================================================================//
    interface ObjDetectionListener {
        void onObjectDetected(int value);
        void onObjectLost(int value);
    }

    public void setBanknoteDetectionListener(ObjDetectionListener listener) {
        mBanknoteDetectionListener = listener;
    }

    public void recycleBitmaps() {
        if (mObjImages != null) {
            for (int i = 0; i < mObjImages.length; i++) {
                for (int j = 0; j < mObjImages[i].length; j++) {
                    mObjImages[i][j].recycle();
                }
            }
        }
    }

    //Ф-я для выбоора цвета радара
    public void setRadarColor(int color) {
        mCurrRadarColor = color;
    }

    //====================================================================================================//
    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //====================================================================================================//
    public void start() { if (radarRotator != null) radarRotator.start();}

    /**
     * Must only run after the first layout, because mObjects is created there. Zeroing alpha makes
     * every slot regenerate on the next update.
     */
    public void stop() {
        if (radarRotator != null)
            radarRotator.cancel();
        for (int i = 0; i < mObjects.length; i++) {
            mObjects[i].alpha = 0;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Initialise once, at the first layout with a non-zero size. inflated stops later layouts
        // from reloading bitmaps.
        if (right - left > 0 && bottom - top > 0 && !inflated) {
            onViewInflated();
        }
    }

    private void onViewInflated() {
        inflated = true;
        mHeightScale = getHeight() / 670f;
        // E.g. width 1080, height 1340 (mHeightScale 2) and a 20 px dimension give
        // round((540 - 40) * 0.53) = 265.
        radarRadius = Math.round((getWidth() / 2 - getResources().getDimension(R.dimen.radar_radius_ident) * mHeightScale) * 0.53f);
        radarPivotX = getWidth() / 2;
        radarPivotY = getHeight() / 2;
        // Images must exist before objects, since initObject reads bitmap sizes. Rotation starts
        // last.
        loadImages();
        initRadarObjects();
        start();
    }

    //Метод для создания всех изображений
    //Циничным образом изменяет размеры изображений относительно размеров экрана
    //====================================================================================================//
    public void loadImages() {
        // One extra row at the end holds only the scanner bitmap, at index objImgIds.length.
        mObjImages = new Bitmap[objImgIds.length + 1][];

        for (int i = 0; i < mObjImages.length; i++) {
            if (i != mObjImages.length - 1) {
                mObjImages[i] = new Bitmap[objImgIds[i].length];
                for (int j = 0; j < objImgIds[i].length; j++) {
                    Bitmap decoded = BitmapFactory.decodeResource(getResources(), objImgIds[i][j]);
                    int w = Math.round(decoded.getWidth() * mHeightScale * resize);
                    int h = Math.round(decoded.getHeight() * mHeightScale * resize);
                    Bitmap scaled = Bitmap.createScaledBitmap(decoded, w, h, true);
                    mObjImages[i][j] = scaled;
                    // createScaledBitmap can return its input unchanged, so the source is recycled
                    // only when a new bitmap was made.
                    if (decoded != scaled) decoded.recycle();
                }
            }
            else {
                mObjImages[i] = new Bitmap[1];
                Bitmap decoded = BitmapFactory.decodeResource(getResources(), R.drawable.radar_scanner);
                int w = Math.round(decoded.getWidth() * mHeightScale);
                int h = Math.round(decoded.getHeight() * mHeightScale);
                Bitmap scaled = Bitmap.createScaledBitmap(decoded, w, h, true);
                mObjImages[i][0] = scaled;
                if (decoded != scaled) decoded.recycle();
                break;
            }
        }
    }

    //Инициализация всего для движения
    //====================================================================================================//
    private void initRadarObjects() {
        // The scanner uses the last image row, placed at 0,0, and is turned about the radar centre
        // when drawn.
        mScanner = new RadarObject(mObjImages.length - 1, 0, 0, 0);
        mScanner.visible = true;                                    //Сканнер всегда рисуется
        mScanner.alpha = 255;                                       //Сканнер всегда полностью видим
        mScanner.isScanner = true;                                  //Передали данной переменной значение, что это сканнер
        mScanner.rotation = 360;                                    // so that the first frame, at 0, starts a turn

        //Этот объект привязываем к анимации
        radarRotator = ObjectAnimator.ofInt(mScanner, "rotation", 0, 360);
        // One full turn every 4000 ms, repeated without end.
        radarRotator.setDuration(4000);                 //Длительность действия
        radarRotator.setInterpolator(new LinearInterpolator()); //Равномерное движение
        radarRotator.setRepeatCount(ObjectAnimator.INFINITE);   //Бесконечный повтор

        mObjects = new RadarObject[MAX_OBJECT_NUMBER];
        for (int i = 0; i < mObjects.length; i++) {             //Для каждого объекта,
            mObjects[i] = new RadarObject();                    //Создаем экзепляр RadarOject
        }
    }

    private int getObjWithNotZeroAlpha() {
        int num = 0;
        for (int i = 0; i < mObjects.length; i++) {
            if (mObjects[i].alpha > 0) {
                num++;
            }
        }
        return num;
    }

    //Обновление всех объектов
    //====================================================================================================//
    private void updateObjects() {
        // How many regenerated slots are shown this round, 0 to 10 inclusive. Slots past that
        // count are hidden and marked detected.
        int activeObjects = mRandom.nextInt(MAX_OBJECT_NUMBER + 1);
        for (int i = 0; i < mObjects.length; i++) {             //Для каждого обьекта выполням алгоритм
            // Only slots whose alpha has faded to 0 are replaced. Objects still fading keep their
            // place.
            if (mObjects[i].alpha == 0) { //Если alpha чиста, объект создается заново
                mObjects[i].visible = false;
                mObjects[i].isDetected = true;

                //Если количество активных объектов не исчерпало себя, включаем показ объекта, если исчерпало, просто пропускам
                if (activeObjects > 0) {
                	mObjects[i].visible = true;
                	mObjects[i].isDetected = false;
                }
                activeObjects--;
                //Генерация объекта, который может появиться
            	int imgI;
                if (mRandom.nextFloat() <= fromOneToTen)
                    imgI =  mRandom.nextInt(4);
                 else
                    imgI =  mRandom.nextInt(2) + 4;
 
                int imgJ = mCurrRadarColor;
                // Distance from the centre runs from the image height to radarRadius + height - 1.
                // nextInt throws if radarRadius is not positive.
                int radius = mRandom.nextInt(radarRadius) + mObjImages[imgI][imgJ].getHeight();	//Случайный радиус, не меньше высоты изображения
                // Whole degrees 0 to 359, compared directly with the scanner's rotation in
                // degrees.
                float angle = mRandom.nextInt(360);
                double rad = Math.toRadians(angle);
                int x = getOnCircleX(rad, radius);   //тут получаем координату х
                int y = getOnCircleY(rad, radius);   //тут получаем координату у
                mObjects[i].initObject(imgI, imgJ, x, y);
                mObjects[i].angle = angle;
                // A new object stays transparent until the sweep reaches it.
                mObjects[i].alpha = 0f;
            }
        }
    }

    /**
     * Maps an image row to the note value. Any other index gives 0.
     */
    private int getBanknoteValue(int imgI) {
        int value = 0;
        switch (imgI) {
            case 0:
                value = 1;
                break;
            case 1:
                value = 2;
                break;
            case 2:
                value = 5;
                break;
            case 3:
                value = 10;
                break;
            case 4:
                value = 20;
                break;
            case 5:
                value = 50;
                break;
            case 6:
                value = 100;
                break;
        }
        return value;
    }

    public void onScannerTurnover() {
        scannerTurns++;
        if (scannerTurns % turnNumberForUpdate == 0) {
            scannerTurns = 0;
            updateObjects();
        }
    }
    //Рисование обьектов на экране
    //====================================================================================================//
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mScanner.draw(canvas);         //Рисуем сканнер
        for (RadarObject obj : mObjects) {
            if (obj.visible)
                obj.draw(canvas);   //Для каждого обьекта,
        }
        mPaint.setAlpha(255);       //Обновляем значение прозрачности,
    }

    //====================================================================================================//
    private class RadarObject {

        /**
         * imgI is the row (denomination) and imgJ the column (colour).
         */
        public int imgI, imgJ;  //Индексы изображения
        public int width;       //Ширина
        public int height;      //Высота
        public int pivotX;      //Координата по X центра радара
        public int pivotY;      //Координата по Y центра радара
        public float alpha;     //Прозрачность для текущего объекта
        public int rotation;    //Угол текущий поворота объекта
        public float angle;     //Угол не менящийся
        public int left;        //Координата для левого края объекта
        public int top;         //Координата для верхнего края объекта
        public int right;       //Координата для правого края объекта
        public int bot;         //Координата для нижнего края объекта
        public boolean visible; //Видимость объекта
        public boolean isScanner;   //Проверка является ли это сканнером
        public boolean isDetected;  //Whether is detected by scanner

        public RadarObject() {
            visible = false;       //Инициализация тока возможность видимости
            angle = 1;
        }

        public RadarObject(int imageI, int imageJ, int x, int y) {
            super();
            initObject(imageI, imageJ, x, y);
        }

        public void initObject(int imageI, int imageJ, int x, int y) {
            imgI = imageI;
            imgJ = imageJ;
            width = mObjImages[imgI][imgJ].getWidth();
            height = mObjImages[imgI][imgJ].getHeight();
            pivotX = radarPivotX;
            pivotY = radarPivotY;
            left = x;
            top = y;
            // Bounds of the unrotated bitmap. setRotation uses them as the redraw rectangle.
            right = left + width;
            bot = top + height;
        }

        public void onObjDetected() {
            isDetected = true;
            alpha = 255;
            if (mBanknoteDetectionListener != null)
                mBanknoteDetectionListener.onObjectDetected(getBanknoteValue(imgI));
        }

        /**
         * Reports the same value as detection, so listeners can subtract it back.
         */
        public void onObjLost() {
            visible = false;
            alpha = 0;
            if (mBanknoteDetectionListener != null)
                mBanknoteDetectionListener.onObjectLost(getBanknoteValue(imgI));
        }

        //Вызывается аниматором по имени свойства "rotation"
        public void setRotation(int r) {
            // A turn starts where the angle wraps round. The angle stays 0 for about 11 ms, longer
            // than the 10 ms between frames, so testing for 0 would count some turns twice.
            if (r < rotation)
                onScannerTurnover();
            rotation = r;
            checkDetection();
            RadarView.this.invalidate(left, top, right, bot);
        }

        public void checkDetection() {
            for (int i = 0; i < mObjects.length; i++) {
                // An object is detected once the sweep angle reaches its angle. Here `visible` is
                // the scanner's own flag, which is always true. Hidden slots never fire because
                // they were marked detected.
                if (mObjects[i].angle <= rotation && !mObjects[i].isDetected && visible) {
                    mObjects[i].onObjDetected();
                }
            }
        }

        public void decAlpha() {
            if ((alpha > 0) && (!isScanner) && isDetected) {
                // Fading happens once per draw, so it depends on frame rate. From 255 it takes
                // about 567 draws to reach 0.
                alpha -= 0.45f;
                if (alpha <= 0) {
                    onObjLost();
                }
            }
        }

        public void draw(Canvas canvas) {
            decAlpha();
            mPaint.setAlpha(Math.round(alpha));
            canvas.save();
            // Rotates about the radar centre. Banknotes keep rotation 0, so only the scanner
            // turns.
            canvas.rotate(rotation, pivotX, pivotY);
            canvas.drawBitmap(mObjImages[imgI][imgJ], left, top, mPaint);
            canvas.restore();
        }

    }
}
