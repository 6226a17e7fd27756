/*
 * Shows the members of a WeChat group as avatar markers on the navigation map, through the map
 * controller that NaviManager returns. It also shows a marker for the local user at the car point
 * and at most one speaker badge. setContactInfo fills a member directory keyed by user id;
 * addMemberListOverlay then matches markers against a list of member locations, moving, adding or
 * dropping them. updataSpeeker switches one member between the speaking and normal look, and
 * clearMember removes every marker and resets all state. Each avatar is made by reBitmap, which
 * draws a circular crop of the photo onto one of the background bitmaps loaded by the constructor.
 */
package com.ellaza.meldeza.launcher.views.view.navipage.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;
import com.ellaza.meldeza.launcher.common.constants.Commons;
import com.ellaza.meldeza.launcher.common.util.LogManager;
import com.ellaza.meldeza.launcher.models.dao.UserMsg;
import com.ellaza.meldeza.launcher.presenters.control.VoiceBroadcast;
import com.ellaza.meldeza.launcher.presenters.manager.PlatformManager;
import com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager;
import com.ellaza.meldeza.launcher.views.view.navipage.MyToast;
import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXGroupOverLay2 {
    private Context mContext;
    /**
     * One holder per member marker shown on the map. Every holder in this list already has its
     * cAnnotation, because addOverlay sets it before the holder is added.
     */
    private ArrayList<BitmapHolder> bitmapHolders = new ArrayList<BitmapHolder>();
    private HashMap<String, BitmapHolder> BitmapHolderMap = new HashMap<String, BitmapHolder>();
    private BitmapHolder userBitmapHolder;
    /**
     * Contact directory keyed by user id and rebuilt by setContactInfo. addNewMemberListOverlay
     * reads it for names and photo paths, so it must be filled before locations arrive.
     */
    private HashMap<String, MemberBean> memberBeanMap = new HashMap<String, MemberBean>();
    private Bitmap mSpeekIcon, headBJ, userHeadBj, normalHeadBJ, muteIcon;
    /**
     * The single speaker badge. Each path that adds one first removes the old one, so the map
     * never holds more than one.
     */
    private CustomAnnotation speekerCAnnotation;
    private BitmapHolder speekerHolder;

    public WXGroupOverLay2(Context context) {
        this.mContext = context;
        try {
            // Devices with densityDpi of 400 or more load the "@xh" asset variants; all others
            // load the plain ones.
            if (Commons.densityDpi >= 400) {
                InputStream is = mContext.getAssets().open("navicore/res/icons/4000@xh.png");
                mSpeekIcon = BitmapFactory.decodeStream(is);
                is.close();
                InputStream is1 = mContext.getAssets().open("navicore/res/icons/4001@xh.png");
                headBJ = BitmapFactory.decodeStream(is1);
                is1.close();
                InputStream is2 = mContext.getAssets().open("navicore/res/icons/4002@xh.png");
                userHeadBj = BitmapFactory.decodeStream(is2);
                is2.close();
                InputStream is3 = mContext.getAssets().open("navicore/res/icons/4003@xh.png");
                normalHeadBJ = BitmapFactory.decodeStream(is3);
                is3.close();
                InputStream is4 = mContext.getAssets().open("navicore/res/icons/4004@xh.png");
                muteIcon = BitmapFactory.decodeStream(is4);
                is4.close();
            } else {
                InputStream is = mContext.getAssets().open("navicore/res/icons/4000.png");
                mSpeekIcon = BitmapFactory.decodeStream(is);
                is.close();

                InputStream is1 = mContext.getAssets().open("navicore/res/icons/4001.png");
                headBJ = BitmapFactory.decodeStream(is1);
                is1.close();
                InputStream is2 = mContext.getAssets().open("navicore/res/icons/4002.png");
                userHeadBj = BitmapFactory.decodeStream(is2);
                is2.close();

                InputStream is3 = mContext.getAssets().open("navicore/res/icons/4003.png");
                normalHeadBJ = BitmapFactory.decodeStream(is3);
                is3.close();

                InputStream is4 = mContext.getAssets().open("navicore/res/icons/4004.png");
                muteIcon = BitmapFactory.decodeStream(is4);
                is4.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole directory and copies the new user names onto existing holders whose
     * userId matches. updataSpeeker matches holders by name, so it depends on these names.
     */
    public void setContactInfo(ContactInfo info) {
        memberBeanMap.clear();
        for (int i = 0; i < info.getMemberCount(); i++) {
            MemberBean memberBean = (MemberBean) info.getMemberList().get(i);

            memberBeanMap.put(memberBean.getUserid(), memberBean);

            for (int j = 0; j < bitmapHolders.size(); j++) {
                if (memberBean.getUserid().equals(bitmapHolders.get(j).userId)) {
                    bitmapHolders.get(j).userName = memberBean.getUserName();
                }
            }
        }
        // Starts the request for the local user's head only once; see setUserHead.
        setUserHead();

    }

    /**
     * @param member 成员信息
     * @param state  状态：说话、停止
     */
    public void updataSpeeker(final MemberBean member, int state, boolean isMute) {
        LogManager.e("tts", "isMute:" + isMute+"state:" + state);
        // A null name or an empty marker list means there is nothing to match, so no marker or
        // badge changes.
        if (member.getUserName() == null || bitmapHolders.size() == 0) {
            return;
        } else {
            BitmapHolder holder = null;
            // Matching is by user name, not id, and the loop does not break, so if two holders
            // share a name the last one wins.
            for (int i = 0; i < bitmapHolders.size(); i++) {
                if (member.getUserName().equals(bitmapHolders.get(i).userName)) {
                    holder = bitmapHolders.get(i);
                }
            }
            if (holder == null || holder.cAnnotation == null)
                return;
            // State 0 is the speaking case. Any other value restores the normal avatar and removes
            // the badge.
            if (state == 0) {
                // Places the badge at the speaker's current position. updataMemberListOverlay
                // keeps moving it because speekerHolder is recorded on the next line.
                addSpeekOverLay(holder.cAnnotation.getPosition(), 4000, isMute);
                speekerHolder = holder;
                if (holder.headBigImg != null) {
                    holder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), holder.headBigImg);
                    holder.cAnnotation.setZLevel(20);
                    // When a route exists, skimRoute(true) is also called while the enlarged icon
                    // is shown.
                    boolean isSkimRoute = NaviManager.getNaviManager().isRouteExist();
                    if (isSkimRoute) {
                        NaviManager.getNaviManager().skimRoute(true);
                    }
                }
            } else {
                if (holder.headImg != null) {
                    holder.cAnnotation.setZLevel(10);
                    holder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), holder.headImg);
                }
                if (speekerCAnnotation != null) {
                    NaviManager.getNaviManager().getMapController().removeAnnotation(speekerCAnnotation);
                    speekerCAnnotation = null;
                }

            }
        }
    }

    private void addSpeekOverLay(Point point, int zlevel, boolean isMute) {
        Vector2DF vector2DF;
        Bitmap speekBitmap;
        // Java precedence groups this as isBreakIn() || (!disturbEnable && !isMute). So when
        // break-in is active the talking icon is shown even for a muted member. Otherwise it needs
        // disturb disabled and the member not muted.
        if (VoiceBroadcast.getInstance(mContext).isBreakIn() || !UserMsg.getLocationMsgDisturbEnable()&&!isMute) {
            speekBitmap = mSpeekIcon;
            vector2DF = new Vector2DF(1.6f, 1f);
        } else {
            speekBitmap = muteIcon;
            vector2DF = new Vector2DF(1.6f, 1f);
        }
        if (speekerCAnnotation != null) {
            NaviManager.getNaviManager().getMapController().removeAnnotation(speekerCAnnotation);
            speekerCAnnotation = null;
        }
        // The constructor is given level 4000, but setZLevel(20) then puts the badge in the same z
        // band as the enlarged speaker avatar.
        speekerCAnnotation = new CustomAnnotation(2, point, zlevel, vector2DF, speekBitmap);
        speekerCAnnotation.setClickable(true);
        speekerCAnnotation.setZLevel(20);
        NaviManager.getNaviManager().getMapController().addAnnotation(speekerCAnnotation);
    }

    /**
     * Creates one member marker and stores it in the holder, which the caller then adds to the
     * lists. The anchor (0.5, 0.82) is also used by every later icon swap, so the marker keeps its
     * place when it changes size.
     */
    public void addOverlay(Bitmap bitmap, String name, LocInfo info, int levelId, BitmapHolder holder) {
        Vector2DF vector2DF = new Vector2DF(0.5f, 0.82f);

        Point point = new Point();
        // Degrees are scaled by 100000 and cut to an int. For example, lng 116.397128 becomes
        // 11639712 and lat 39.916527 becomes 3991652.
        point.set((int) (info.getLng() * 100000), (int) (info.getLat() * 100000));

        CustomAnnotation cAnnotation = new CustomAnnotation(2, point, levelId, vector2DF, bitmap);
        cAnnotation.setClickable(true);
        cAnnotation.setZLevel(10);
        cAnnotation.setTitle(name);

        NaviManager.getNaviManager().getMapController().addAnnotation(cAnnotation);

        holder.cAnnotation = cAnnotation;
    }

    /**
     * Removes every marker from the map and empties all three collections. Call this before
     * loading a different group.
     */
    public void clearMember() {
        for (int i = 0; i < bitmapHolders.size(); i++) {
            if (bitmapHolders.get(i).cAnnotation != null) {
                NaviManager.getNaviManager().getMapController().removeAnnotation(bitmapHolders.get(i).cAnnotation);
            }
        }
        if (userBitmapHolder != null) {
            // A user holder whose request is still pending has no annotation yet. It is kept, so
            // setUserHead will not send a second request.
            if (userBitmapHolder.cAnnotation != null) {
                NaviManager.getNaviManager().getMapController().removeAnnotation(userBitmapHolder.cAnnotation);
                userBitmapHolder = null;
            }
        }
        if (speekerCAnnotation != null) {
            NaviManager.getNaviManager().getMapController().removeAnnotation(speekerCAnnotation);
            speekerCAnnotation = null;
        }
        bitmapHolders.clear();
        BitmapHolderMap.clear();
        memberBeanMap.clear();
    }

    /**
     * 更新现有的数据
     *
     * @param list
     */
    private void updataMemberListOverlay(List<LocInfo> list) {
        boolean isNewMember;

        for (int i = 0; i < bitmapHolders.size(); i++) {
            BitmapHolder holder = bitmapHolders.get(i);
            isNewMember = true;
            for (int j = 0; j < list.size(); j++) {
                LocInfo info = list.get(j);
                if (holder.userId.equals(info.getUserid())) {
                    isNewMember = false;
                    // The Point from the annotation is changed in place and then passed back
                    // through setPosition.
                    Point point = holder.cAnnotation.getPosition();
                    point.set((int) (info.getLng() * 100000), (int) (info.getLat() * 100000));
                    holder.cAnnotation.setPosition(point);

                    if (speekerCAnnotation != null && holder == speekerHolder) {
                        // There is only one speaker marker, so it follows the member who is
                        // speaking.
                        speekerCAnnotation.setPosition(point);
                    }
                    MemberBean memberBeanc = memberBeanMap.get(info.getUserid());

                    // The icon is rebuilt when the directory's image path is not the same
                    // reference as the stored imgUrl. If decoding fails, setMemberIcon leaves
                    // headImg as it was.
                    if (memberBeanc != null && memberBeanc.getImgPath() != holder.imgUrl) {
                        setMemberIcon(memberBeanc.getImgPath(), holder);
                        holder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), holder.headImg);
                    }
                }
            }
            // Here the flag means the holder has no location entry, so the member has left. The
            // marker is taken off the map and the holder is dropped from both collections.
            if (isNewMember) {
                bitmapHolders.remove(holder);
                // the next holder has moved into this index
                i--;
                BitmapHolderMap.remove(holder.userId);
                if (holder.cAnnotation != null) {
                    NaviManager.getNaviManager().getMapController().removeAnnotation(holder.cAnnotation);
                }
            }
        }
    }

    /**
     * 添加新朋友
     *
     * @param list
     */
    private void addNewMemberListOverlay(List<LocInfo> list) {
        boolean isNewMember;
        for (int i = 0; i < list.size(); i++) {
            LocInfo info = list.get(i);
            isNewMember = true;
            for (int j = 0; j < bitmapHolders.size(); j++) {
                if (bitmapHolders.get(j).userId.equals(info.getUserid())) {
                    isNewMember = false;
                    break;
                }
            }
            if (isNewMember) {
                MemberBean memberBeanc = memberBeanMap.get(info.getUserid());
                // A location with no directory entry ends the whole pass, so entries after it in
                // the list are not added during this call.
                if (memberBeanc == null) {
                    return;
                }
                try {
                    String url = memberBeanc.getImgPath();
                    BitmapHolder holder = new BitmapHolder();

                    setMemberIcon(url, holder);
                    holder.userId = info.getUserid();
                    holder.userName = memberBeanc.getUserName();
                    // Level id is 5000 plus the entry's index in this list, so the third entry
                    // gets 5002. The marker title is the nickname, while the holder stores the
                    // user name.
                    addOverlay(holder.headImg, memberBeanc.getNickName(), info, 5000 + i, holder);
                    bitmapHolders.add(holder);
                    BitmapHolderMap.put(info.getUserid(), holder);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    public void addMemberListOverlay(List<LocInfo> list) {
        // The update must run first. It drops departed members, so the add step only creates
        // markers for ids that are still missing.
        updataMemberListOverlay(list);
        addNewMemberListOverlay(list);
    }

    /**
     * Builds both the normal and the enlarged speaking avatar from one decoded file. A file that
     * fails to decode leaves the holder unchanged, including imgUrl.
     */
    private void setMemberIcon(String url, BitmapHolder holder) {
        Bitmap headImg = BitmapFactory.decodeFile(url);
        if (headImg == null) {
            return;
        }
        Bitmap head1 = reBitmap(headImg, false, false);
        holder.headBigImg = reBitmap(headImg, false, true);
        holder.headImg = head1;
        holder.imgUrl = url;
    }

    /**
     * Moves the user marker to the current car point. It does nothing until setUserHead's callback
     * has created the marker.
     */
    public void updataUserLoc() {
        if (userBitmapHolder != null && userBitmapHolder.cAnnotation != null) {
            Point point = NaviManager.getNaviManager().getCarPoint();
            userBitmapHolder.cAnnotation.setPosition(point);
        }
    }

    public void updataUserHeadIcon() {
        if (userBitmapHolder != null) {
            PlatformManager.getInstance(mContext).getSignUserHeader(new OnWechatImageListener() {
                @Override
                public void onWeChatData(int state, Object msg) {
                    // State 1 is the success case, where msg is cast to the encoded image bytes.
                    // Any other state only shows a toast.
                    if (state == 1) {
                        byte[] head = (byte[]) msg;
                        Bitmap headImg = BitmapFactory.decodeByteArray(head, 0, head.length);
                        Bitmap bitmap = reBitmap(headImg, true, false);
                        // The marker keeps its position and only its icon changes; nothing changes
                        // while it does not exist, since setUserHead creates it only on success.
                        if (userBitmapHolder != null && userBitmapHolder.cAnnotation != null) {
                            userBitmapHolder.headImg = bitmap;
                            userBitmapHolder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), bitmap);
                        }
                    } else {
                        MyToast.makeToast(mContext, "头像提取失败");
                    }
                }
            });
        }
    }

    public void setUserHead() {
        // The holder is created before the request is sent, so repeated calls while a request is
        // pending do not send another. On failure the callback clears it so a later call retries.
        if (userBitmapHolder == null) {
            userBitmapHolder = new BitmapHolder();
            PlatformManager.getInstance(mContext).getSignUserHeader(new OnWechatImageListener() {
                @Override
                public void onWeChatData(int state, Object msg) {
                    if (state == 1) {
                        byte[] head = (byte[]) msg;
                        Bitmap headImg = BitmapFactory.decodeByteArray(head, 0, head.length);
                        Bitmap bitmap = reBitmap(headImg, true, false);
                        userBitmapHolder.headImg = bitmap;
                        // Anchored at the bottom centre (0.5, 1), unlike member markers at (0.5,
                        // 0.82). The level id 4999 is one below the first member's 5000.
                        Vector2DF vector2DF = new Vector2DF(0.5f, 1f);
                        Point point = NaviManager.getNaviManager().getCarPoint();
                        userBitmapHolder.cAnnotation = new CustomAnnotation(2, point, 4999, vector2DF, bitmap);
                        userBitmapHolder.cAnnotation.setClickable(true);
                        userBitmapHolder.cAnnotation.setTitle("jjjjj");
                        NaviManager.getNaviManager().getMapController().addAnnotation(userBitmapHolder.cAnnotation);
                    } else {
                        userBitmapHolder = null;
                        MyToast.makeToast(mContext, "头像提取失败");
                    }
                }
            });
        }
    }

    /**
     * Composes an avatar. The canvas takes the size of headBJ for speaking and of normalHeadBJ
     * otherwise, and the background is userHeadBj, headBJ or normalHeadBJ in that order of
     * priority. The circular photo is then drawn with a 9-pixel inset.
     */
    private Bitmap reBitmap(Bitmap userHeadImg, boolean isUser, boolean isSpk) {
        Bitmap resultBit;
        if (isSpk) {
            resultBit = Bitmap.createBitmap(headBJ.getWidth(), headBJ.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            resultBit = Bitmap.createBitmap(normalHeadBJ.getWidth(), normalHeadBJ.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(resultBit);
        if (isUser) {
            canvas.drawBitmap(userHeadBj, 0f, 0f, null);
        } else if (isSpk) {
            canvas.drawBitmap(headBJ, 0f, 0f, null);
        } else {
            canvas.drawBitmap(normalHeadBJ, 0f, 0f, null);
        }

        Bitmap headImg;
        if (isSpk) {
            // Subtracting 18 leaves the 9-pixel margin on both sides. A 100-pixel-wide background
            // gives radius 41 and an 82-pixel circle drawn from 9 to 91.
            headImg = getCroppedRoundBitmap(userHeadImg, (headBJ.getWidth() - 18) / 2);
        } else {
            headImg = getCroppedRoundBitmap(userHeadImg, (normalHeadBJ.getWidth() - 18) / 2);
        }
        canvas.drawBitmap(headImg, 9f, 9f, null);

        return resultBit;
    }

    /**
     * Centre-crops the bitmap to a square, scales it to radius*2 on each side, and masks it to a
     * circle. A bitmap that already has that exact size skips cropping and scaling.
     */
    public Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
        Bitmap sbmp;
        int diameter = radius * 2;
        if (bmp.getWidth() != diameter || bmp.getHeight() != diameter) {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            Bitmap cutBitmap;
            if (h > w) {
                // Taller than wide, so a w-by-w square is cut from the vertical middle. For
                // 200x300 that is 200x200 starting at y=50.
                cutBitmap = Bitmap.createBitmap(bmp, 0, (h - w) / 2, w, w);
            } else if (h < w) {
                cutBitmap = Bitmap.createBitmap(bmp, (w - h) / 2, 0, h, h);
            } else {
                cutBitmap = bmp;
            }
            sbmp = Bitmap.createScaledBitmap(cutBitmap, diameter, diameter, true);
        } else {
            sbmp = bmp;
        }
        Bitmap output = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The opaque circle drawn first is the mask. SRC_IN then keeps photo pixels only where the
        // circle was drawn, so the corners stay transparent.
        canvas.drawCircle(sbmp.getWidth() / 2, sbmp.getHeight() / 2, sbmp.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sbmp, rect, rect, paint);
        return output;
    }

    /**
     * Per-member marker state: the ids used for matching, the two avatar variants, the path they
     * came from and the map annotation they are shown on.
     */
    class BitmapHolder {
        public String userId;
        public String userName;
        public String imgUrl;
        public Bitmap headImg;
        public Bitmap headBigImg;
        public CustomAnnotation cAnnotation;
    }
}
