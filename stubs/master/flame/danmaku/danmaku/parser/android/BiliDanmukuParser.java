// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// the parser of bilibili-style danmaku XML: each <d p="time(s),type,size,color,...">text</d> becomes an
// item of that time (ms), type, text size (scaled by the displayer's density as the app scales its own:
// size * (density - 0.6)) and colour. Types the factory does not make, and unreadable entries, are
// skipped; a missing or unreadable source gives no items.
package master.flame.danmaku.danmaku.parser.android;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.util.IOUtils;

public class BiliDanmukuParser extends BaseDanmakuParser {
    private final DanmakuFactory factory = new DanmakuFactory();

    public BiliDanmukuParser() {
    }

    @Override
    protected IDanmakus parse() {
        Danmakus result = new Danmakus();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof InputStream)) {
            return result;
        }
        InputStream in = (InputStream) data;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList nodes = doc.getElementsByTagName("d");
            for (int i = 0; i < nodes.getLength(); i++) {
                BaseDanmaku item = toDanmaku((Element) nodes.item(i));
                if (item != null) {
                    result.addItem(item);
                }
            }
        } catch (Exception e) {
            // not danmaku XML: no (further) items
        } finally {
            IOUtils.closeQuietly(in);
        }
        return result;
    }

    private BaseDanmaku toDanmaku(Element d) {
        String[] p = d.getAttribute("p").split(",");
        if (p.length < 4) {
            return null;
        }
        try {
            long time = (long) (Float.parseFloat(p[0].trim()) * 1000);
            int type = Integer.parseInt(p[1].trim());
            float size = Float.parseFloat(p[2].trim());
            int color = (int) (0xFF000000L | Long.parseLong(p[3].trim()));
            BaseDanmaku item = factory.createDanmaku(type);
            if (item == null) {
                return null;
            }
            item.setTime(time);
            item.textSize = mDisp == null ? size : size * (mDisp.getDensity() - 0.6f);
            // No shadow colour is set here; the library's parser gives each item a white or black
            // shadow that contrasts with its text colour.
            item.textColor = color;
            item.text = d.getTextContent();
            return item;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
