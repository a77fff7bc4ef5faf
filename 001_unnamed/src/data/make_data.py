#!/usr/bin/env python3
"""Writes every data file of the game into src/main/resources.

Standard library only, and ImageMagick's convert with Debian's fonts-wqy-microhei for the words on the
title menu and the soft keys.  Run:  python3 make_data.py
Art is placeholder art: flat colours and plain shapes only.
"""

import os
import struct
import subprocess
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.normpath(os.path.join(HERE, '..', 'main', 'resources'))

TILE = 24          # GameUtils.mapTileSize: every move speed (2,4,6,8,12,24) divides it
SKILL_IDS = [1, 2, 3, 4, 5, 6]
LOADMAGIC = 'loadmagic ' + ' '.join(str(i) for i in SKILL_IDS)

written = []


def out_path(rel):
    p = os.path.join(OUT, rel.lstrip('/'))
    d = os.path.dirname(p)
    if not os.path.isdir(d):
        os.makedirs(d)
    return p


def write(rel, data):
    if isinstance(data, str):
        data = data.encode('utf-8')
    with open(out_path(rel), 'wb') as f:
        f.write(data)
    written.append(rel)


# ---------------------------------------------------------------------------
# Binary helpers (big-endian, DataInputStream)
# ---------------------------------------------------------------------------

class Buf:
    def __init__(self):
        self.b = bytearray()

    def u8(self, v):
        self.b += struct.pack('>B', v & 0xFF)

    def s8(self, v):
        self.b += struct.pack('>b', v)

    def boolean(self, v):
        self.u8(1 if v else 0)

    def s16(self, v):
        self.b += struct.pack('>h', v)

    def u16(self, v):
        self.b += struct.pack('>H', v)

    def s32(self, v):
        self.b += struct.pack('>i', v)

    def ustr(self, s):
        """GameUtils.readUtf: u8 length (0 = null); 255 = a little-endian u16 length follows."""
        if s is None:
            s = ''
        data = s.encode('utf-8')
        if len(data) < 255:
            self.u8(len(data))
        else:
            self.u8(255)
            self.b += struct.pack('<H', len(data))
        self.b += data

    def jstr(self, s):
        """DataInput.readUTF: u16 length + modified UTF-8."""
        out = bytearray()
        for ch in s:
            c = ord(ch)
            if c > 0xFFFF:
                c -= 0x10000
                for u in (0xD800 + (c >> 10), 0xDC00 + (c & 0x3FF)):
                    out += bytes([0xE0 | (u >> 12), 0x80 | ((u >> 6) & 0x3F), 0x80 | (u & 0x3F)])
            elif 0 < c < 0x80:
                out.append(c)
            elif c < 0x800:
                out += bytes([0xC0 | (c >> 6), 0x80 | (c & 0x3F)])
            else:
                out += bytes([0xE0 | (c >> 12), 0x80 | ((c >> 6) & 0x3F), 0x80 | (c & 0x3F)])
        assert len(out) < 65536
        self.u16(len(out))
        self.b += out

    def bytes(self):
        return bytes(self.b)


def table(rows):
    """Command table: rows of cells, ';' ends every row, ' ' between cells."""
    out = []
    for row in rows:
        if isinstance(row, str):
            out.append(row + ';')
        else:
            out.append(' '.join(str(c) for c in row) + ';')
    return ''.join(out)


def shorts(values):
    """Short array: one table row of numbers."""
    if not values:
        return ''
    return ' '.join(str(v) for v in values) + ';'


# ---------------------------------------------------------------------------
# Ports of the Java readers used for self-checks
# ---------------------------------------------------------------------------

def _delims(text, sep, start, end):
    idx = [start - 1]
    outside = True
    for i in range(start, end):
        c = text[i]
        if sep == ' ' and c == '"':
            if i - 1 < 0:
                raise ValueError('table starts with a quote')
            if text[i - 1] != '\\':
                outside = not outside
        if outside and c == sep:
            idx.append(i)
    idx.append(end)
    return idx


def split_table(text, rs, cs):
    """GameUtils.splitTable."""
    ri = _delims(text, rs, 0, len(text))
    rows = []
    for r in range(len(ri) - 2):
        ci = _delims(text, cs, ri[r] + 1, ri[r + 1])
        cells = []
        for c in range(len(ci) - 1):
            a = ci[c] + 1
            if text[a] == '"':
                a += 1
            e = ci[c + 1]
            if text[e - 1] == '"':
                e -= 1
            cells.append(text[a:e])
        rows.append(cells)
    return rows


COMMAND_HASHES = {
    113643, -1361218025, 3237038, 109860356, -1059891784, -1363789801, 3194945, -677615004,
    1082600804, 3242771, 104079552, 2121976803, 107868, 1057679383, -1922130905, 1914661512,
    -747849531, 1067838696, 1955342377, 951543133, 1352940914, 1081340913, 1985579330, 94627027,
    2067212581, -417940449, 1298716207, 96955127, 3237136, 109757182, 109254796, -1306084975,
    3522941, 3327206, 108404047, 3529462, 103655853, 96757808, -1859183013, 1648456269,
    1986030133, -909705013, 585718215, 1419108417, 111187026, 112201342, -679366008, -679560777,
    -679560776, -1378228891, -1313396661, 97755795, 1428457786, 1344365487, 1979927289, 95467907,
    -840570887, 2005250187, 336650525, 2067300262, -603792937, -5706639, -934610812, 1602992968,
    -1411191482, 109356383, 116519, 1972590532, 2045006615, 550689101, 3344108, -1782236016,
    1135380688, 106991005, -178168640, 1431111278, -120288704, 949392214, 501542719, 1401947271,
    826537090, -74073241, 1982135962, -506239545}


def java_hash(s):
    h = 0
    for ch in s:
        h = (31 * h + ord(ch)) & 0xFFFFFFFF
    return h - (1 << 32) if h >= (1 << 31) else h


# Script words for the commands that have no plain word (their hash is in the command table)
W_SETANIM = 'splayerimg'     # id 28: <actor> <anim>, setActorName (player: playerAnimation + animation)
W_ACTIVEWORK = 'activework'  # id 70: <job> <1|0>, jobActivated[job]
assert java_hash(W_SETANIM) == 1298716207
assert java_hash(W_ACTIVEWORK) == 2045006615


def check_commands(text, where):
    rows = split_table(text, ';', ' ')
    assert rows, where + ': empty table'
    depth = 0
    for row in rows:
        w = row[0]
        if w == 'if':
            depth += 1
            assert len(row) == 2, (where, row)
        elif w == 'end':
            depth -= 1
        else:
            assert java_hash(w) in COMMAND_HASHES, (where, 'unknown command', w)
    assert depth == 0, (where, 'if/end not balanced')
    return rows


# ---------------------------------------------------------------------------
# PNG
# ---------------------------------------------------------------------------

def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xFFFFFFFF)


PNG_SIG = b'\x89PNG\r\n\x1a\n'
IEND = chunk(b'IEND', b'')


class Palette:
    def __init__(self):
        self.colors = [(0, 0, 0, 0)]        # index 0: transparent
        self.index = {(0, 0, 0, 0): 0}

    def get(self, rgb):
        key = ((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255)
        if key not in self.index:
            assert len(self.colors) < 256, 'palette full'
            self.index[key] = len(self.colors)
            self.colors.append(key)
        return self.index[key]

    def plte(self):
        return chunk(b'PLTE', bytes(v for c in self.colors for v in c[:3]))

    def trns(self):
        alphas = [c[3] for c in self.colors]
        while alphas and alphas[-1] == 255:
            alphas.pop()
        return chunk(b'tRNS', bytes(alphas)) if alphas else b''


class Img:
    def __init__(self, w, h, pal=None, bg=None):
        self.w, self.h = w, h
        self.pal = pal if pal is not None else Palette()
        self.px = bytearray(w * h)
        if bg is not None:
            self.rect(0, 0, w, h, bg)

    def rect(self, x, y, w, h, c):
        i = self.pal.get(c)
        for yy in range(y, y + h):
            self.px[yy * self.w + x:yy * self.w + x + w] = bytes([i]) * w

    def ihdr(self):
        return chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 3, 0, 0, 0))

    def idat(self):
        raw = bytearray()
        for y in range(self.h):
            raw.append(0)
            raw += self.px[y * self.w:(y + 1) * self.w]
        return chunk(b'IDAT', zlib.compress(bytes(raw), 9))

    def png(self):
        return PNG_SIG + self.ihdr() + self.pal.plte() + self.pal.trns() + self.idat() + IEND


def check_png(data, where):
    """Parses a PNG: signature, chunk CRCs, IHDR, PLTE before IDAT, pixel data size."""
    assert data[:8] == PNG_SIG, where
    pos = 8
    kinds = []
    idat = b''
    w = h = ctype = None
    while pos < len(data):
        n = struct.unpack('>I', data[pos:pos + 4])[0]
        kind = data[pos + 4:pos + 8]
        body = data[pos + 8:pos + 8 + n]
        crc = struct.unpack('>I', data[pos + 8 + n:pos + 12 + n])[0]
        assert crc == zlib.crc32(kind + body) & 0xFFFFFFFF, (where, kind)
        kinds.append(kind)
        if kind == b'IHDR':
            w, h, depth, ctype = struct.unpack('>IIBB', body[:10])
            assert depth == 8
        if kind == b'IDAT':
            idat += body
        pos += 12 + n
    assert kinds[0] == b'IHDR' and kinds[-1] == b'IEND', (where, kinds)
    if ctype == 3:
        assert b'PLTE' in kinds and kinds.index(b'PLTE') < kinds.index(b'IDAT'), (where, kinds)
        if b'tRNS' in kinds:
            assert kinds.index(b'PLTE') < kinds.index(b'tRNS') < kinds.index(b'IDAT'), (where, kinds)
    raw = zlib.decompress(idat)
    assert len(raw) == h * (w + 1), where
    return w, h


def triangle(img, x, y, w, h, c, facing):
    """A solid triangle filling the box, its point to facing: 0 up, 1 right, 2 down, 3 left."""
    n, m = (h, w) if facing % 2 == 0 else (w, h)
    for i in range(n):
        span = max(1, m * (i + 1) // n)
        at = i if facing in (0, 3) else n - 1 - i
        if facing % 2 == 0:
            img.rect(x + (m - span) // 2, y + at, span, 1, c)
        else:
            img.rect(x + at, y + (m - span) // 2, 1, span, c)


FONT = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'


def word(img, x, y, w, h, text, c, size=12):
    """Writes text centred in the box with FONT, set by ImageMagick's convert."""
    gray = subprocess.run(['convert', '-size', '%dx%d' % (w, h), 'xc:black', '-font', FONT, '-pointsize', str(size),
                           '-fill', 'white', '-gravity', 'center', '-annotate', '+0+0', text, '-depth', '8', 'gray:-'],
                          check=True, stdout=subprocess.PIPE).stdout
    for i, v in enumerate(gray):
        if v >= 128:
            img.rect(x + i % w, y + i // w, 1, 1, c)


def save_png(rel, img):
    data = img.png()
    check_png(data, rel)
    write(rel, data)


# ---------------------------------------------------------------------------
# SpriteLoader animations: /anim/<name>.plt + /anim/<name>_data
# ---------------------------------------------------------------------------

def sprite_files(frames):
    """frames share one Palette.  .plt = PLTE chunk; _data = count, offsets, per frame IHDR + rest."""
    pal = frames[0].pal
    for f in frames:
        assert f.pal is pal
    plt = pal.plte()
    trns = pal.trns()
    blocks = []
    for f in frames:
        ihdr = f.ihdr()
        assert len(ihdr) == 25
        blocks.append(ihdr + trns + f.idat())
    n = len(frames)
    head = struct.pack('>i', n)
    off = 4 * (n + 1)
    offsets = []
    for b in blocks:
        offsets.append(off)
        off += len(b)
    head += b''.join(struct.pack('>i', o) for o in offsets)
    return plt, head + b''.join(blocks), [f.png() for f in frames]


def spriteloader_rebuild(plt, data):
    """SpriteLoader.load followed by Actor.load's frame slicing."""
    plt_size = len(plt)
    header_size = 20
    count = struct.unpack('>i', data[:4])[0]
    offsets = list(struct.unpack('>%di' % count, data[4:4 + 4 * count]))
    avail_after_count = len(data) - 4
    tail = avail_after_count - (count << 2)
    packed = bytearray(tail + (header_size + plt_size) * count)
    rd = 4 + 4 * count
    sig = PNG_SIG
    for idx in range(count):
        pos = offsets[idx] - ((count + 1) << 2) + (header_size + plt_size) * idx
        packed[pos:pos + 8] = sig
        pos += 8
        temp = struct.unpack('>i', data[rd:rd + 4])[0]
        packed[pos:pos + 4] = data[rd:rd + 4]
        rd += 4
        packed[pos + 4:pos + 4 + temp + 8] = data[rd:rd + temp + 8]
        rd += temp + 8
        pos += temp + 12
        packed[pos:pos + plt_size] = plt
        pos += plt_size
        if idx == count - 1:
            ln = tail - (offsets[idx] - ((count + 1) << 2)) - 25
        else:
            ln = offsets[idx + 1] - offsets[idx] - 25
        packed[pos:pos + ln] = data[rd:rd + ln]
        rd += ln
        pos += ln
        packed[pos:pos + 12] = IEND
        pos += 12
    assert rd == len(data)
    frames = []
    start = offsets[0] - ((count + 1) << 2)
    for i in range(count):
        if i == count - 1:
            end = len(packed)
        else:
            end = offsets[i + 1] - ((count + 1) << 2) + (header_size + plt_size) * (i + 1)
        frames.append(bytes(packed[start:end]))
        start = end
    return frames


def save_anim(name, frames):
    plt, data, direct = sprite_files(frames)
    rebuilt = spriteloader_rebuild(plt, data)
    assert len(rebuilt) == len(frames)
    for i, (a, b) in enumerate(zip(rebuilt, direct)):
        assert a == b, (name, i)
        check_png(a, '/anim/%s frame %d' % (name, i))
    write('/anim/%s.plt' % name, plt)
    write('/anim/%s_data' % name, data)


# Actor animation index = row (0 stand, 4 walk, 8 attack, 12 cast, 16 hurt, 20 die) + direction (0 up,
# 1 right, 2 down, 3 left).  Two frames per animation: 48 frames, animation a = frames [2a, 2a+2).

def anim(name, color, count, size=(20, 30)):
    # an actor's frame is a triangle pointing to its direction, the second frame of each animation 2 px smaller
    # on every side; an effect's frames are a square that grows
    pal = Palette()
    w, h = size
    frames = []
    for i in range(count):
        img = Img(w, h, pal)
        if count == 48:
            d = i % 2 * 2
            triangle(img, d, d, w - 2 * d, h - 2 * d, color, i // 2 % 4)
        else:
            s = min(w, h) * (i + 1) // count
            img.rect((w - s) // 2, (h - s) // 2, s, s, color)
        frames.append(img)
    save_anim(name, frames)


# ---------------------------------------------------------------------------
# Game content
# ---------------------------------------------------------------------------

# Stats: 0 外功 1 身法 2 内功 3 内力 4 伤害 5 防御 6 血气 7 真气 8 命中 9 会心 10 躲闪
#        11 gold 12 level 13 exp (player: current; others: worth) 14 regeneration interval
PROPERTIES = [
    # id, name, base stats (15), buffs (40 or none), skill ids, drop item ids
    (1, '剑客', [12, 10, 8, 8, 14, 6, 150, 40, 10, 5, 5, 300, 1, 0, 2], [0] * 40, [1], []),
    (2, '道士', [8, 8, 14, 12, 10, 5, 120, 80, 10, 5, 5, 300, 1, 0, 2], [0] * 40, [3], []),
    (3, '刺客', [10, 14, 8, 8, 12, 4, 110, 50, 12, 10, 10, 300, 1, 0, 2], [0] * 40, [5], []),
    (10, '村民', [5, 5, 5, 5, 5, 5, 100, 0, 5, 0, 0, 0, 1, 0, 5], None, [], []),
    (11, '长老', [5, 5, 5, 5, 5, 5, 100, 0, 5, 0, 0, 0, 1, 0, 5], None, [], []),
    (12, '商人', [5, 5, 5, 5, 5, 5, 100, 0, 5, 0, 0, 0, 1, 0, 5], None, [], []),
    (13, '铁匠', [5, 5, 5, 5, 5, 5, 100, 0, 5, 0, 0, 0, 1, 0, 5], None, [], []),
    (14, '导师', [5, 5, 5, 5, 5, 5, 100, 0, 5, 0, 0, 0, 1, 0, 5], None, [], []),
    (15, '巡逻兵', [5, 5, 5, 5, 5, 5, 100, 0, 5, 0, 0, 0, 1, 0, 5], None, [], []),
    (20, '山狼', [5, 5, 5, 5, 8, 2, 40, 0, 8, 2, 3, 15, 1, 25, 5], None, [], [104, 106]),
    (21, '野猪', [6, 4, 4, 4, 10, 3, 60, 0, 8, 2, 2, 20, 2, 35, 5], None, [], [104, 106]),
    (22, '山贼头目', [10, 8, 8, 8, 16, 6, 300, 0, 10, 5, 5, 200, 5, 150, 5], None, [], [101, 102, 103]),
    (23, '蝙蝠', [5, 8, 5, 5, 9, 2, 45, 0, 10, 3, 8, 15, 2, 30, 5], None, [], [104]),
    (24, '骷髅', [8, 5, 5, 5, 12, 5, 70, 0, 8, 3, 2, 25, 3, 50, 5], None, [], [105, 107]),
]


def item_primary(rarity, price, icon, bonus, level):
    """[0] rarity colour, [1] price, [2] icon in /system/14.png, [3..13] stat bonuses, [14] level."""
    b = [0] * 11
    for k, v in bonus.items():
        b[k] = v
    return [rarity, price, icon] + b + [level]


# kinds: 0 weapon, 1 armour, 2 accessory, 3 seal, 4 consumable, 5 not usable, 6 return to town
ITEMS = [
    (101, 0, '铁剑', '普通的铁剑', item_primary(1, 120, 0, {0: 3, 4: 8, 8: 2}, 1), [4, 0, 5, 0, 0, 3], [0]),
    (102, 1, '布甲', '粗布缝制的护甲', item_primary(1, 100, 1, {5: 6, 6: 20}, 1), [5, 0, 5, 6, 0, 3], [0]),
    (103, 2, '玉佩', '温润的玉佩', item_primary(2, 200, 2, {2: 2, 7: 10, 9: 3}, 2), [9, 0, 3], []),
    (104, 4, '金创药', '恢复六十点血气', item_primary(0, 20, 3, {6: 60}, 1), [], []),
    (105, 6, '回城符', '迷宫中使用可回城', item_primary(0, 50, 4, {}, 1), [], []),
    (106, 5, '狼牙', '可以卖钱的材料', item_primary(0, 10, 5, {}, 1), [], []),
    (107, 3, '力量印记', '镶嵌后外功伤害提升', item_primary(2, 150, 6, {0: 2, 4: 4}, 1), [], []),
    (200, 4, '还魂丹', '起死回生的灵药', item_primary(3, 0, 7, {6: 999, 7: 999}, 0), [], []),
]

# Skill records: id, kind, cost, base damage, multiplier x10, damage type, effect tone, behaviour,
# shakes, anim id, description, name
SKILLS = [
    (1, 2, 5, 15, 12, 1, 3, 0, 0, 1, '剑气直击前方两格', '破空斩'),
    (2, 4, 10, 25, 12, 1, 4, 6, 1, 2, '挥剑横扫四周之敌', '旋风剑'),
    (3, 1, 8, 40, 10, 2, 3, 0, 0, 3, '恢复自身血气', '回春术'),
    (4, 10, 15, 30, 10, 2, 5, 0, 1, 4, '天雷轰击全屏敌人', '五雷咒'),
    (5, 3, 4, 12, 12, 1, 3, 0, 0, 5, '飞刀直击前方三格', '飞刀'),
    (6, 1, 6, 0, 10, 1, 2, 2, 0, 6, '三回合内外功伤害提升', '聚气'),
]
SKILL_COLORS = {1: 0x80E0FF, 2: 0xC0C0FF, 3: 0x60FF80, 4: 0xFFFF40, 5: 0xE0E0E0, 6: 0xFF8040}

# Learnt at a level: (job, level, skill)
LEARN = [(0, 2, 2), (1, 2, 4), (2, 2, 6)]

# Level-up gains per job (same for every level): stats 0..10
GAINS = [
    [2, 1, 1, 1, 3, 1, 15, 3, 1, 0, 0],
    [1, 1, 3, 2, 2, 1, 10, 8, 1, 0, 0],
    [1, 3, 1, 1, 2, 1, 10, 4, 1, 1, 1],
]


def build_set_pf():
    b = Buf()
    b.u8(1)
    b.s16(60)          # titleMenuX: x of the title menu strip
    b.s16(236)         # titleMenuY: y of the title menu strip
    b.s16(60)          # defaultTextDuration: default ticks of `info`
    b.s16(TILE)        # mapTileSize: tile size
    b.s16(4)           # loadingFrameCount: frames of /system/18.png
    b.s16(4)           # actorIconFrameCount: frames of /system/19.png
    b.s16(0)
    border = [0, 0, 5, 5, 0, 0, 10, 0, 5, 5, 0, 0, 15, 0, 5, 5, 0, 0, 5, 0, 5, 5, 0, 0,
              30, 0, 5, 5, 0, 0, 35, 0, 5, 5, 0, 0, 25, 0, 5, 5, 0, 0, 20, 0, 5, 5, 0, 0]
    b.s8(len(border))
    for v in border:
        b.s8(v)
    b.s8(0)
    for c in (0xE6E6E6, 0xFFFF00, 0x5C3536, 0x2E3A5C, 0x4A3A6E):
        b.s32(c)       # colorLight, colorHighlight, colorFrame, colorPanelFill, colorCaption
    b.s32(0xFF6060)    # palette[0]
    b.s32(0x60FF60)    # palette[1]
    b.s8(0)
    for job in range(3):
        for level in range(50):
            for stat in range(11):
                b.s16(GAINS[job][stat])
    b.s8(len(LEARN))
    for job, level, skill in LEARN:
        b.s16(job)
        b.s16(level)
        b.s16(skill)
    margins = [8, 0, 6, 0, 4, -2]      # text x, -, text y, -, face x, face y
    b.s8(len(margins))
    for v in margins:
        b.s8(v)
    b.s16(100)         # inlay cost
    b.s16(50)          # seal removal cost
    for attr in range(11):
        for level in range(50):
            b.s16(50 + 50 * level)     # forge cost
    for attr in range(11):
        b.s8(10 if attr in (6, 7) else 2)   # forge increment
    for i in range(20):
        b.s16(0)
    b.s8(len(SKILLS))  # skillOffsets = new int[k + 1]
    offsets = []
    for sk in SKILLS:
        offsets.append(len(b.b))
        sid, kind, cost, dmg, mult, dtype, tone, beh, shakes, anim, desc, name = sk
        b.s8(sid)
        for v in (kind, cost, dmg, mult, dtype, tone, beh, shakes, anim):
            b.s16(v)
        b.jstr(desc)
        b.jstr(name)
    offsets.append(len(b.b))
    write('/set.PF', b.bytes())
    o = Buf()
    for v in offsets:
        o.s32(v)
    write('/offset.bin', o.bytes())
    assert len(offsets) == len(SKILLS) + 1
    return b.bytes(), offsets


def check_set_pf(data, offsets):
    """Re-reads /set.PF the way DataLoader and DataCache.loadSkill do."""
    p = [0]

    def rd(fmt):
        v = struct.unpack_from('>' + fmt, data, p[0])
        p[0] += struct.calcsize('>' + fmt)
        return v[0]
    rd('B')
    for _ in range(7):
        rd('h')
    n = rd('b')
    for _ in range(n):
        rd('b')
    rd('b')
    for _ in range(7):
        rd('i')
    rd('b')
    for _ in range(3 * 50 * 11):
        rd('h')
    n = rd('b')
    for _ in range(n * 3):
        rd('h')
    n = rd('b')
    assert n <= 6
    for _ in range(n):
        rd('b')
    rd('h')
    rd('h')
    for _ in range(11 * 50):
        rd('h')
    for _ in range(11):
        rd('b')
    for _ in range(20):
        rd('h')
    k = rd('b')
    assert k + 1 == len(offsets)
    assert p[0] == offsets[0]
    for i, sk in enumerate(SKILLS):
        p[0] = offsets[i]
        assert rd('b') == sk[0]
        vals = [rd('h') for _ in range(9)]
        assert vals == list(sk[1:10])
        for _ in range(2):
            n = rd('H')
            bytes(data[p[0]:p[0] + n]).decode('utf-8')
            p[0] += n
        assert p[0] == offsets[i + 1]


def build_property_bin():
    b = Buf()
    b.s32(len(PROPERTIES))
    for pid, name, stats, buffs, skills, drops in PROPERTIES:
        assert len(stats) >= 15
        assert buffs is None or len(buffs) >= 40
        assert len(skills) <= 20 and all(0 < s < 128 for s in skills)
        if pid in (1, 2, 3):
            assert stats[12] >= 1
        b.s32(pid)
        b.ustr(name)
        b.ustr(shorts(stats))
        b.ustr(shorts(buffs))
        b.ustr(shorts(skills))
        b.ustr(shorts(drops))
        for d in drops:
            assert d in [it[0] for it in ITEMS]
    write('/property.bin', b.bytes())


def build_item_bin():
    b = Buf()
    b.s32(len(ITEMS))
    for iid, kind, name, desc, primary, forge, sockets in ITEMS:
        assert len(primary) == 15
        assert len(forge) % 3 == 0
        b.s32(iid)
        b.s8(kind)
        b.ustr(name)
        b.ustr(desc)
        b.ustr(shorts(primary))
        b.ustr(shorts(forge))
        b.ustr(shorts(sockets))
    write('/item.bin', b.bytes())


# ---------------------------------------------------------------------------
# Maps
# ---------------------------------------------------------------------------

# Tileset frames (TILE x TILE): 0 black, 1 grass, 2 stone wall, 3 path, 4 water, 5 roof, 6 tree,
# 7 gate, 8 cave, 9 canopy (overlay, transparent), 10 flowers, 11 house wall
T_GRASS, T_WALL, T_PATH, T_WATER, T_ROOF, T_TREE, T_GATE, T_CAVE, T_CANOPY, T_FLOWER, T_HOUSE = range(1, 12)


def tileset(grass):
    img = strip(TILE, TILE, [0x000000, grass, 0x707078, 0xC8A870, 0x3060C0, 0xA04030, 0x206020, 0xE0C040,
                             0x202020, None, 0xE080C0, 0xB08050])
    triangle(img, 9 * TILE, 0, TILE, TILE, 0x206020, 0)     # tree crown, drawn over the actors
    return img


CHARS = {
    '#': (T_WALL, 7), '.': (T_GRASS, 0), 'p': (T_PATH, 0), 'R': (T_ROOF, 7), 'H': (T_HOUSE, 7),
    'T': (T_TREE, 7), 'w': (T_WATER, 7), 'f': (T_FLOWER, 0), 'G': (T_GATE, 0), 'C': (T_CAVE, 0),
}

TOWN = [
    '###############',
    '#RRRR.....RRRR#',
    '#RRRR..p..RRRR#',
    '#HHHH..p..HHHH#',
    '#......p......#',
    '#.T....p....T.#',
    '#......p......#',
    '#......p......#',
    '#pppppppppppp.#',
    '#......p......#',
    '#......p......#',
    '#.T....p....T.#',
    '#RRRR..p......#',
    '#HHHH..p..www.#',
    '#......p..www.#',
    '#......p..www.#',
    '#...f..p......#',
    '#.T....p....T.#',
    '#......p......#',
    '#######G#######',
]

FIELD = [
    'TTTTTTTTTTTTTTTTTTTT',
    'TTTTTTTTTTTTTTTTTTTT',
    '#########G##########',
    '#........p.........#',
    '#..T.....p.....T...#',
    '#........p.........#',
    '#...TT...p....TT...#',
    '#........p.........#',
    '#........p.........#',
    '#.T......p......T..#',
    '#........p.........#',
    '#........p.........#',
    '#...T....p.....T...#',
    '#........p.........#',
    '#..ww....p.........#',
    '#..ww....p.........#',
    '#........p....T....#',
    '#.T......p.........#',
    '#........p.........#',
    '#####....p....TT...#',
    '#...#....p.........#',
    '#...#....ppppppp...#',
    '#C.......p.....f...#',
    '#...#..............#',
    '#####..T.......T...#',
    '####################',
]


def build_map(rows, overlay):
    h = len(rows)
    w = len(rows[0])
    for r in rows:
        assert len(r) == w, r
    ground = bytearray()
    terrain = bytearray()
    for r in rows:
        for ch in r:
            a, c = CHARS[ch]
            ground.append(a)
            terrain.append(c)
    overlay_tiles = None
    if overlay:
        overlay_tiles = bytearray(w * h)
        for y in range(1, h):
            for x in range(w):
                if rows[y][x] == 'T' and terrain[(y - 1) * w + x] == 0:
                    overlay_tiles[(y - 1) * w + x] = T_CANOPY
    b = Buf()
    b.s32(w)
    b.s32(h)
    b.s8(3 if overlay_tiles is not None else 2)
    b.b += ground
    if overlay_tiles is not None:
        b.b += overlay_tiles
    b.b += terrain
    b.s8(0)
    return b.bytes(), w, h, terrain


def walkable(terrain, w, x, y):
    return terrain[y * w + x] == 0


class Npc:
    def __init__(self, gid, x, y, facing, prop, anim, mover, talk, speed=2, rng=0, queue='', row=0, name=''):
        self.gid, self.x, self.y, self.facing, self.prop = gid, x, y, facing, prop
        self.anim, self.mover, self.talk, self.speed, self.rng = anim, mover, talk, speed, rng
        self.queue, self.row, self.name = queue, row, name


MOVERS = ('still', 'manual', 'auto', 'serial', 'fight_1', 'fight_2')


def build_sce(pic, mapno, safe, triggers, entry, npcs, terrain, w, h):
    b = Buf()
    b.u16(pic)
    b.u16(mapno)
    b.ustr('')
    b.boolean(safe)
    trig = ''
    for positions, cmds in triggers:
        for (x, y) in positions:
            assert walkable(terrain, w, x, y), (mapno, x, y)
        check_commands(cmds, 'trigger')
        trig += ''.join('%d,%d/' % p for p in positions) + '#' + cmds + '$'
    if trig:
        entries = split_table(trig, '$', '#')
        assert len(entries) == len(triggers)
        for e in entries:
            assert len(split_table(e[0], '/', ',')) >= 1
            assert split_table(e[1], ';', ' ')
    b.ustr(trig)
    check_commands(entry, 'entry')
    b.ustr(entry)
    b.s32(len(npcs))
    ids = set()
    props = [p[0] for p in PROPERTIES]
    for n in npcs:
        assert 1 <= n.gid <= 120 and n.gid not in ids
        ids.add(n.gid)
        assert walkable(terrain, w, n.x, n.y), (mapno, n.gid)
        assert n.prop in props and n.prop != 1
        assert n.mover in MOVERS
        assert n.anim
        assert 0 <= n.speed < 6 and TILE % (2, 4, 6, 8, 12, 24)[n.speed] == 0
        b.s8(n.gid)
        b.ustr(n.name)
        b.s16(n.x)
        b.s16(n.y)
        b.s8(n.facing)
        b.s8(n.row)
        b.s8(n.speed)
        b.s16(n.prop)
        b.ustr(n.anim)
        b.ustr(n.mover)
        if n.queue:
            assert split_table(n.queue, ';', ' ')
        b.ustr(n.queue)
        b.s8(n.rng)
        if n.talk:
            check_commands(n.talk, 'npc %d' % n.gid)
        b.ustr(n.talk)
    return b.bytes()


# Town (scene 1) and field (scene 2)
TOWN_START = (7, 8, 2)
TOWN_FROM_FIELD = (7, 18, 0)
FIELD_FROM_TOWN = (9, 3, 2)
FIELD_FROM_MAZE = (2, 22, 1)

TOWN_NPCS = [
    Npc(1, 4, 7, 2, 10, '10', 'auto', table(['var mem[1]+=1', 'if mem[1]<3', 'say 1 听说南边山林里有狼群出没，出门要小心。', 'end',
                                             'if mem[1]>=3', 'say 1 怎么又是你？快去找长老吧。', 'end']), speed=1, rng=2),
    Npc(2, 7, 4, 2, 11, '11', 'still', table(['trigger 10', 'say 2 去吧，路上小心山贼。'])),
    Npc(3, 11, 6, 2, 12, '12', 'still', table(['say 3 欢迎光临，看看需要些什么？',
                                                   'shop 101 102 103 104 105 107'])),
    Npc(4, 3, 10, 2, 13, '13', 'still', table(['say 4 锻造、镶嵌、消印，都可以找我。', 'forging'])),
    Npc(5, 11, 10, 2, 14, '14', 'still', table(['say 5 想换个职业试试吗？', 'swork'])),
    Npc(6, 5, 16, 1, 15, '15', 'serial', table(['say 6 我在巡逻，村子里很安全。']),
        queue=table(['1 3', '0 1', '3 3', '2 1'])),
]

FIELD_NPCS = [
    Npc(20, 5, 10, 2, 20, '20', 'fight_1', ''),
    Npc(21, 14, 11, 3, 20, '20', 'fight_1', ''),
    Npc(22, 9, 15, 0, 21, '21', 'fight_1', ''),
    Npc(30, 15, 22, 3, 22, '22', 'fight_2',
        table(['exist 30', 'if result=1', 'info 山贼头目：找死！ 20', 'end',
               'if result=0', 'trigger 11', 'end']), speed=1),
]


def build_maps():
    town_map, tw, th, ttlb = build_map(TOWN, False)
    field_map, fw, fh, ftlb = build_map(FIELD, True)
    write('/mapdata/1.map', town_map)
    write('/mapdata/2.map', field_map)
    save_png('/mappic/1.png', tileset(0x48A048))
    save_png('/mappic/2.png', tileset(0x3C8C3C))

    assert walkable(ttlb, tw, *TOWN_START[:2]) and walkable(ttlb, tw, *TOWN_FROM_FIELD[:2])
    assert walkable(ftlb, fw, *FIELD_FROM_TOWN[:2]) and walkable(ftlb, fw, *FIELD_FROM_MAZE[:2])
    # the patrol route stays on open ground
    x, y = 5, 16
    for d, n in ((1, 3), (0, 1), (3, 3), (2, 1)):
        for _ in range(n):
            x += (0, 1, 0, -1)[d]
            y += (-1, 0, 1, 0)[d]
            assert walkable(ttlb, tw, x, y), ('patrol', x, y)

    town_entry = table(['cansave 1', 'canfight 0', 'dropgoods 0', LOADMAGIC,
                        'stranspos 1 %d %d %d' % TOWN_START, 'playsound 1 -1'])
    town_triggers = [([(7, 19)], table(['scene 0 2 %d %d %d' % FIELD_FROM_TOWN]))]
    write('/scene/1.sce', build_sce(1, 1, True, town_triggers, town_entry, TOWN_NPCS, ttlb, tw, th))

    field_entry = table(['cansave 0', 'canfight 1', 'dropgoods 50', LOADMAGIC,
                         'stranspos 1 %d %d %d' % TOWN_START, 'playsound 1 -1'])
    field_triggers = [
        ([(9, 2)], table(['scene 0 1 %d %d %d' % TOWN_FROM_FIELD])),
        ([(1, 22)], table(['trigger 12'])),
    ]
    write('/scene/2.sce', build_sce(2, 2, False, field_triggers, field_entry, FIELD_NPCS, ftlb, fw, fh))


# ---------------------------------------------------------------------------
# Maze
# ---------------------------------------------------------------------------

M_EXIT, M_CHEST, M_OPEN, M_FLOOR, M_WALL = 1, 2, 3, 4, 5


def maze_cell(mask):
    ground = bytearray([M_FLOOR] * 100)
    terrain = bytearray(100)

    def wall(x, y):
        ground[y * 10 + x] = M_WALL
        terrain[y * 10 + x] = 7
    for i in range(10):
        wall(i, 0)
        wall(i, 9)
        wall(0, i)
        wall(9, i)
    for (x, y) in ((2, 2), (7, 2), (2, 7), (7, 7)):
        wall(x, y)

    def open_(x, y):
        ground[y * 10 + x] = M_FLOOR
        terrain[y * 10 + x] = 0
    if mask & 1:
        open_(4, 0)
        open_(5, 0)
    if mask & 2:
        open_(9, 4)
        open_(9, 5)
    if mask & 4:
        open_(4, 9)
        open_(5, 9)
    if mask & 8:
        open_(0, 4)
        open_(0, 5)
    b = Buf()
    b.s32(10)
    b.s32(10)
    b.s8(2)
    b.b += ground
    b.b += terrain
    b.s8(0)
    return b.bytes()


def maze_tileset():
    # 0 black, exit, chest, opened chest, floor, wall
    return strip(TILE, TILE, [0x000000, 0x2040A0, 0xD0A020, 0x806030, 0x686058, 0x303038])


def minimap_cell(mask):
    # 16: not seen yet; else the cell's ways out (mask 1 up, 2 right, 4 down, 8 left) as one light shape
    img = Img(16, 16, bg=0x202020 if mask == 16 else 0x405060)
    if mask < 16:
        img.rect(5, 5, 6, 6, 0xA0B0C0)
        for bit, (x, y, w, h) in ((1, (5, 0, 6, 5)), (2, (11, 5, 5, 6)), (4, (5, 11, 6, 5)), (8, (0, 5, 5, 6))):
            if mask & bit:
                img.rect(x, y, w, h, 0xA0B0C0)
    return img


MAZE_FLOORS = [
    # stageData: cellsX, cellsY, chests, goldMin, goldMax, itemThreshold, dropPercent, exitAction,
    #            sceneNo, x, y, dir;  drops (20); monsters (propertyId, animation) pairs
    ([2, 2, 3, 20, 60, 40, 50, 1, 0, 0, 0, 0],
     [104, 104, 105, 106, 107, 101, 102, 104, 105, 106, 104, 107, 0, 104, 105, 106, 104, 103, 0, 104],
     [23, 23, 23, 23, 20, 20]),
    ([3, 2, 4, 40, 100, 30, 60, 0, 2, FIELD_FROM_MAZE[0], FIELD_FROM_MAZE[1], FIELD_FROM_MAZE[2]],
     [104, 105, 107, 101, 102, 103, 104, 105, 106, 107, 104, 104, 0, 105, 106, 101, 102, 103, 104, 107],
     [24, 24, 24, 24, 23, 23, 20, 20]),
]


def build_maze():
    b = Buf()
    counts = [len(MAZE_FLOORS)] + [0] * 9
    for c in counts:
        b.s16(c)
    item_ids = [it[0] for it in ITEMS]
    prop_ids = [p[0] for p in PROPERTIES]
    for data, drops, monsters in MAZE_FLOORS:
        assert len(data) == 12 and len(drops) == 20 and len(monsters) <= 30 and len(monsters) % 2 == 0
        assert data[2] <= 20
        for d in drops:
            assert d == 0 or d in item_ids
        for i in range(0, len(monsters), 2):
            assert monsters[i] in prop_ids
        for v in data:
            b.s16(v)
        for v in drops:
            b.s16(v)
        mons = monsters + [0] * (30 - len(monsters))
        for v in mons:
            b.s16(v)
    assert len(b.b) == 20 + len(MAZE_FLOORS) * 124
    write('/maze.maz', b.bytes())
    save_png('/mazedata/0_0.png', maze_tileset())
    for k in range(1, 16):
        write('/mazedata/0_%d.map' % k, maze_cell(k))
    for k in range(1, 17):
        save_png('/mazedata/%d.png' % k, minimap_cell(k))


# ---------------------------------------------------------------------------
# Events
# ---------------------------------------------------------------------------

PURCHASES = [
    # list index, cheat mode, confirm text, done text
    (0, 1, '开启经验四倍：需发送一条短信（2元），是否发送？', '经验四倍已开启！'),
    (1, 2, '开启金钱四倍：需发送一条短信（2元），是否发送？', '金钱四倍已开启！'),
    (2, 3, '扩充背包至十页：需发送一条短信（2元），是否发送？', '背包已扩充！'),
    (3, 4, '等级上限提升至五十级：需发送一条短信（2元），是否发送？', '等级上限已提升！'),
]
# msginfo texts: SMS-Intro<INFO_BASE + list index>, past the list's 0..19
INFO_BASE = 30
INFOS = [
    '经验四倍：开启后，战斗获得的经验变为原来的四倍。',
    '金钱四倍：开启后，战斗获得的金钱变为原来的四倍。',
    '背包扩充：开启后，背包由三页扩充至十页。',
    '等级上限：开启后，等级上限由二十级提升至五十级。',
]


def purchase_rows():
    rows = []
    for idx, mode, ask, done in PURCHASES:
        rows += ['if result=%d' % idx,
                 'msginfo %d' % (INFO_BASE + idx),
                 'ptext 0 %s' % ask,
                 'if result=1',
                 'sendmsg %d 0' % idx,
                 'if result=1', 'cheat %d 1' % mode, 'say -1 %s' % done, 'end',
                 'if result=3', 'cheat %d 1' % mode, 'say -1 该功能已经开启。', 'end',
                 'end',
                 'halt',
                 'end']
    return rows


EVENTS = [
    # id, repeatable, commands
    (0, True, [
        'initplayer',
        '%s 0 0' % W_SETANIM,
        '%s 0 1' % W_ACTIVEWORK,
        '%s 1 1' % W_ACTIVEWORK,
        '%s 2 0' % W_ACTIVEWORK,
        'recover',
        LOADMAGIC,
        'sethead 0 hero',
        'sethead 2 elder',
        'item 104 3',
        'item 105 1',
        'questinfo 初入江湖 去村中找长老问问情况。',
        'stage 3 0',
        'salpha 255 0 0 0',
        'scene 0 1 %d %d %d' % TOWN_START,
        'loadimg 1', 'showimg 1 -1 -1 1', 'delay 15', 'showimg 1', 'freeimg 1', 'salpha 0',
        'effect 1', 'seffect 2 300 40', 'pcenter 2 6', 'pcenter 0 6', 'scenter 0',
        'say -1 江湖风云再起，少年离开师门，来到了一座小村庄……',
        'seffect -1', 'csprite 7 信使 7 12 0 0 2 15 15 still -1 0 -1', 'msprite 7 7 10 0',
        'info 信使：长老在村北等你。 20', 'dsprite 7', 'stopsound', 'vibra 1', 'delay 8', 'vibra 0', 'playsound 1 -1',
        'choose 0 你要踏上江湖之路吗？ 踏上征程|再想想 0',
        'if result=0', 'say 0 好，这就出发！', 'end',
        'if result=1', 'say 0 还是先在村里四处看看吧。', 'end',
    ]),
    (10, False, [
        'say 2 年轻人，南边山林里有山贼作乱。',
        'say 2 这几瓶金创药你拿着，路上用得着。',
        'item 104 2',
        'questinfo 剿灭山贼 打败南边山林中的山贼头目。',
    ]),
    (11, False, [
        'say -1 山贼头目倒下了！获得赏金二百两。',
        'money 200',
        'questinfo 古洞探秘 山林西南的古洞中据说藏有宝物。',
    ]),
    (12, True, [
        'choose -1 前方是一座幽深的古洞，要进去吗？ 进入|离开',
        'if result=0', 'scene 1 0 0', 'end',
    ]),
    (100, True, purchase_rows()),
]


def build_events():
    b = Buf()
    b.s32(len(EVENTS))
    for eid, rep, rows in EVENTS:
        text = table(rows)
        check_commands(text, 'event %d' % eid)
        b.s32(eid)
        b.boolean(rep)
        b.boolean(False)
        b.ustr(text)
    write('/event.bin', b.bytes())


# ---------------------------------------------------------------------------
# /asjad, SMS billing codes
# ---------------------------------------------------------------------------

DIGITS = '0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/'


def encode_billing(head, body):
    """Inverse of GameUtils.unpackTitleAndBody."""
    hb = head.encode('latin-1')
    plain = bytearray([len(hb)]) + hb + body.encode('utf-16-le')
    n = len(plain)
    enc = bytearray(plain)
    key = plain[0]
    for i in range(1, n):
        enc[i] = plain[i] ^ key
        key = (((key >> 1) | (key << 7)) & 255) ^ plain[i]
    pad = (3 - n % 3) % 3
    enc += bytes(pad)
    chars = []
    for i in range(0, len(enc), 3):
        bits = enc[i] | (enc[i + 1] << 8) | (enc[i + 2] << 16)
        for k in range(4):
            chars.append(DIGITS[(bits >> (6 * k)) & 63])
    for k in range(pad):
        assert chars[-1 - k] == '0'
        chars[-1 - k] = '='
    return ''.join(chars)


def to_byte(v):
    v &= 255
    return v - 256 if v >= 128 else v


def decode_billing(encoded):
    """Line-by-line port of GameUtils.unpackTitleAndBody; returns (head, body) or None."""
    chars = list(encoded)
    last = len(chars) - 1
    padding = 0
    while last > 0 and chars[last] == '=':
        last -= 1
        padding += 1
    if padding > 2:
        return None
    length = len(chars)
    tail = 0
    block_len = length & 0xFFFC
    if chars[block_len - 2] == '=':
        tail = 2
    elif chars[block_len - 1] == '=':
        tail = 1
    last_index = block_len // 4 * 3 + 1
    decoded = [0] * (last_index + 1)
    data_end = last_index - tail
    dlen = data_end - 1
    out = 0
    for block in range(0, block_len, 4):
        bits = 0
        for pos in range(block + 3, block - 1, -1):
            c = chars[pos]
            digit = 0
            if c == '/':
                digit = 63
            elif c == '+':
                digit = 62
            elif '0' <= c <= '9':
                digit = ord(c) - 48
            elif 'A' <= c <= 'Z':
                digit = ord(c) - 65 + 10
            elif 'a' <= c <= 'z':
                digit = ord(c) - 97 + 36
            bits = ((bits << 6) | (digit & 255)) & 0xFFFFFFFF
        decoded[out] = to_byte(bits)
        decoded[out + 1] = to_byte(bits >> 8)
        decoded[out + 2] = to_byte(bits >> 16)
        out += 3
    key = decoded[0] & 255
    for i in range(1, dlen):
        decoded[i] = to_byte((decoded[i] & 255) ^ key)
        key = ((((key >> 1) | (key << 7)) & 255) ^ (decoded[i] & 255)) & 255
    head_len = decoded[0]
    head = ''.join(chr(decoded[i + 1] & 0xFFFF) for i in range(head_len))
    body = ''
    i = head_len + 1
    while i < dlen:
        body += chr(((decoded[i + 1] << 8) & 0xFF00) | (decoded[i] & 255))
        i += 2
    return head, body


BILLING = {
    0: ('10665123', 'JH01'),
    1: ('10665123', 'JH02'),
    2: ('10665123', 'JH03'),
    3: ('10665123', 'JH04'),
    21: ('10665123', 'JH21复活'),
}


def build_asjad():
    lines = []
    # <icon in /system/14.png> <colour 0..3> <name> <text>;
    intros = [
        (8, 1, '经验四倍', '2元'),
        (9, 2, '金钱四倍', '2元'),
        (10, 2, '背包扩充', '2元'),
        (11, 3, '等级上限', '2元'),
    ]
    for i, (icon, colour, name, text) in enumerate(intros):
        assert ' ' not in name and ';' not in text
        lines.append('SMS-Intro%d: %d %d %s %s;' % (i, icon, colour, name, text))
    for i, text in enumerate(INFOS):
        lines.append('SMS-Intro%d: %s' % (INFO_BASE + i, text))
    lines.append('SMS-Intro21: 你已阵亡！发送一条短信（2元）即可原地复活，并获得两颗还魂丹，是否发送？')
    for i in sorted(BILLING):
        head, body = BILLING[i]
        code = encode_billing(head, body)
        assert decode_billing(code) == (head, body), (i, decode_billing(code))
        assert head.isdigit()
        lines.append('SMS-Billing-Code%d: %s' % (i, code))
    lines.append('SMS-Faile: 短信发送失败，无法继续游戏，将返回标题画面。')
    lines.append('GameInfo-Text0: 江湖险恶，你真的要踏上征程吗？')
    lines.append('WAPURL: http://localhost/')
    for l in lines:
        key, value = l.split(': ', 1)
        assert value.strip() != 'freefree'
        assert java_hash(value) != java_hash('freefree')
    text = '\n'.join(lines) + '\n'
    write('/asjad', text)


# ---------------------------------------------------------------------------
# Text resources and sound
# ---------------------------------------------------------------------------

def build_texts():
    b = Buf()
    b.jstr('【操作】\n方向键或2468：移动\n5或确定键：调查、攻击\n1379：施放快捷技能\n*：转身  #：物品\n'
           '左软键：菜单  右软键：增值服务\n0：迷宫小地图\n\n【说明】\n与村民交谈获得线索，'
           '在山林与古洞中击败怪物获得经验与宝物。')
    b.jstr('江湖行\n版本1.0\n\n一款小型角色扮演游戏。')
    write('/help.bin', b.bytes())
    n = Buf()
    n.s8(1)
    n.jstr('更多精彩游戏，尽在游戏频道！')
    n.jstr('http://localhost/')
    n.jstr('')
    write('/news', n.bytes())


def varlen(v):
    out = [v & 0x7F]
    v >>= 7
    while v:
        out.insert(0, 0x80 | (v & 0x7F))
        v >>= 7
    return bytes(out)


def midi(notes, program, tick=96):
    trk = bytearray()
    trk += b'\x00\xff\x51\x03' + struct.pack('>I', 500000)[1:]
    trk += bytes([0x00, 0xC0, program])
    for note, length in notes:
        trk += varlen(0) + bytes([0x90, note, 90])
        trk += varlen(length * tick // 2) + bytes([0x80, note, 0])
    trk += b'\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, tick) + b'MTrk' + struct.pack('>I', len(trk)) + bytes(trk)


def build_sounds():
    write('/0.mid', midi([(60, 2), (64, 2), (67, 2), (72, 4), (67, 2), (64, 2), (60, 4)], 0))
    write('/1.mid', midi([(57, 2), (60, 2), (64, 2), (62, 2), (60, 4), (57, 4)], 73))
    write('/2.mid', midi([(72, 1), (76, 1), (79, 1), (84, 3)], 56))
    write('/10.mid', midi([(45, 2), (48, 2), (44, 2), (45, 4), (40, 4)], 48))


# ---------------------------------------------------------------------------
# Images
# ---------------------------------------------------------------------------

def strip(cw, ch, colors):
    """Cells of cw x ch side by side, each one flat colour (None = transparent)."""
    img = Img(cw * len(colors), ch)
    for i, c in enumerate(colors):
        if c is not None:
            img.rect(i * cw, 0, cw, ch, c)
    return img


def digits(cw, ch, c):
    """Ten digit cells; digit n is a bar n + 1 tenths of the cell high, so that the values tell apart."""
    img = Img(cw * 10, ch)
    for n in range(10):
        s = max(1, ch * (n + 1) // 10)
        img.rect(n * cw + 1, ch - s, cw - 2, s, c)
    return img


SHADES = [0x305070, 0x507030, 0x703050, 0x706030, 0x306070, 0x603070, 0x506050]
GLYPH_COLORS = [0xFF6020, 0x20A0FF, 0x30C030, 0xD040F0, 0x00D0C0]


def build_system_images():
    S = '/system/%s.png'
    save_png(S % 1, Img(5 * 8, 5, bg=0xE0D0A0))            # panels: 8 border pieces
    save_png(S % 2, Img(11 * 8, 11, bg=0xE0D0A0))
    save_png(S % 3, Img(8 * 8, 8, bg=0xC0C0E0))
    tile = Img(16, 16)                                      # tiled over the panel fill
    tile.rect(6, 6, 4, 4, 0x3A4870)
    save_png(S % 4, tile)
    cursor = Img(24, 12)                                    # cursor, 2 frames: the second is smaller, so it blinks
    triangle(cursor, 0, 0, 12, 12, 0xFFFF40, 1)
    triangle(cursor, 14, 2, 8, 8, 0xFFFF40, 1)
    save_png(S % 5, cursor)
    for name, c in ((6, 0xFFFFFF), (7, 0x80D0FF), (8, 0xFFE040), ('9_0', 0xFFD080), ('9_1', 0x60FF60),
                    ('9_2', 0xFF6060), (20, 0xFFFFFF), (21, 0xFFFF00)):
        save_png(S % name, digits(8, 10, c))                # digit strips, 10 cells
    captions = Img(13 * 16, 13 * 20)                        # 13x13 caption cells, one character each
    for r in range(20):
        for col in range(16):
            triangle(captions, col * 13 + 1, r * 13 + 1, 11, 11, GLYPH_COLORS[(r // 4 + col) % 5], r % 4)
    save_png(S % 10, captions)
    save_png(S % 11, strip(36, 14, SHADES[:6]))             # skill types
    marks = strip(14, 14, [0x808080] * 4 + [None, 0x808080, 0xA040E0, None, 0x808080] + [None] * 5 + [0x2060C0])
    marks.rect(4 * 14 + 3, 3, 8, 8, 0xFFD040)               # 4 gold, 6 and 7 a seal slot full and empty,
    marks.rect(7 * 14 + 3, 3, 8, 8, 0x505050)               # 9, 10 and 12 '/', 11 and 13 arrows, 14 equipped
    for i in (9, 10, 12):
        for y in range(14):
            marks.rect(i * 14 + 8 - y // 2, y, 2, 1, 0xE0E0E0)
    triangle(marks, 11 * 14 + 3, 3, 8, 8, 0xFFFF40, 1)
    triangle(marks, 13 * 14 + 2, 2, 10, 10, 0xFFFFFF, 1)
    save_png(S % 12, marks)
    ar = Img(38, 12, bg=0xFFFFFF)                           # page bar 0..32, page mark 33..37
    ar.rect(33, 0, 5, 12, 0xFFFF40)
    save_png(S % 13, ar)
    save_png(S % 14, strip(14, 14, [0xE0E0E0, 0x8080A0, 0x60E0A0, 0xE03030, 0xF0E0B0, 0xF8F8F0,
                                    0xA040E0, 0xFFD040, 0x4060E0, 0xFFD020, 0xA06030, 0x60FF60]))
    save_png(S % 15, strip(28, 28, [0xC0C0C0, 0xA040E0, 0xFFD040]))
    flakes = Img(8 * 3, 8)                                  # particles, 3 frames
    for i in range(3):
        flakes.rect(i * 9, i, 8 - 2 * i, 8 - 2 * i, 0xFFFFFF)
    save_png(S % 16, flakes)
    save_png('/system/17_hero.png', Img(48, 48, bg=0xF0C090))
    save_png('/system/17_elder.png', Img(48, 48, bg=0xE0E0E0))
    loading = Img(16 * 4, 16)                               # loading, 4 frames: a square going round
    icons = Img(16 * 4, 16)                                 # icons over actors, 4 frames
    for i, (x, y) in enumerate(((0, 0), (8, 0), (8, 8), (0, 8))):
        loading.rect(i * 16 + x, y, 8, 8, 0xFFFFFF)
        triangle(icons, i * 16, 0, 16, 16, 0xFFFF40, i)
    save_png(S % 18, loading)
    save_png(S % 19, icons)
    save_png(S % 23, strip(8, 160, [0x202020, 0xE02020]))   # boss HP bar: empty, full
    keys = strip(40, 16, [0x303050, 0x503030])              # soft keys: menu, paid services
    word(keys, 0, 0, 40, 16, '菜单', 0xFFFFFF)
    word(keys, 40, 0, 40, 16, '增值', 0xFFFFFF)
    save_png(S % 24, keys)
    save_png(S % 27, Img(48, 48, bg=0xE0D0A0))
    save_png(S % 30, strip(40, 48, [0x303030, 0xE0E0E0, 0x3060E0]))   # job portraits
    hud = Img(160, 46)                                      # HUD frame over the buff icons: the bars' trough
    hud.rect(50, 21, 104, 23, 0x202030)
    save_png('/system/31_0.png', hud)
    for i, c in ((1, 0xE02020), (2, 0x2060E0), (3, 0xE0C020)):
        save_png('/system/31_%d.png' % i, Img(100, 4, bg=c))
    save_png('/system/31_4.png', Img(24, 24, bg=0x202030))
    save_png('/system/31_5.png', digits(7, 9, 0xFFFFFF))


def build_title_images():
    save_png('/logo1.png', Img(200, 100, bg=0x2040A0))
    save_png('/logo2.png', Img(200, 100, bg=0xA02020))
    save_png('/logoback.png', Img(240, 320, bg=0x102040))
    mn = Img(120, 24 * 7)                                   # 7 menu rows
    for i, text in enumerate(['新游戏', '读取进度', '游戏帮助', '关于游戏', '声音', '更多游戏', '游戏资讯']):
        mn.rect(0, i * 24, 120, 24, SHADES[i])
        word(mn, 0, i * 24, 120, 24, text, 0xFFFFFF, 16)
    save_png('/menu.png', mn)
    save_png('/s1.png', Img(160, 40, bg=0x506890))


def build_skill_icons():
    for sk in SKILLS:
        save_png('/skill/%d.png' % sk[9], Img(14, 14, bg=SKILL_COLORS[sk[0]]))


def build_animations():
    # players: "0", "1", "2" = job index (playerAnimation)
    for name, c in (('0', 0x3060E0), ('1', 0xE0E0E0), ('2', 0x303030)):
        anim(name, c, 48)
    # town NPCs
    for name, c in (('10', 0xC06040), ('11', 0xA0A0A0), ('12', 0xE0A020), ('13', 0x804020), ('14', 0x8040C0),
                    ('15', 0x6080A0)):
        anim(name, c, 48)
    # monsters (also the maze animation numbers)
    anim('20', 0x909090, 48, (22, 18))
    anim('21', 0x806040, 48, (22, 18))
    anim('22', 0xA02020, 48, (24, 34))
    anim('23', 0x8040A0, 48, (18, 14))
    anim('24', 0xE8E8D8, 48)
    # effects: level up, item use, death
    anim('1000', 0xFFE040, 6, (24, 30))
    anim('1001', 0x60FF80, 5, (24, 30))
    anim('1002', 0xC0C0C0, 5, (24, 30))
    for sk in SKILLS:
        anim('s%d' % sk[9], SKILL_COLORS[sk[0]], 6, (TILE, TILE))


def main():
    pf, offsets = build_set_pf()
    check_set_pf(pf, offsets)
    build_property_bin()
    build_item_bin()
    build_events()
    build_maps()
    build_maze()
    build_asjad()
    build_texts()
    build_sounds()
    build_system_images()
    build_title_images()
    build_skill_icons()
    build_animations()
    print('%d files written to %s' % (len(written), OUT))


if __name__ == '__main__':
    main()
