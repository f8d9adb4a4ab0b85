/**
 * 页面公用脚本。app 是 Java 以 addJavascriptInterface 加入的对象，取数方法都返回 JSON 字符串。
 */
var P = {};

P.json = function (s) {
    try {
        return s ? JSON.parse(s) : null;
    } catch (e) {
        return null;
    }
};

// 桥对象上可能没有的方法：有就调用，没有返回 null
P.call = function (name) {
    return typeof app[name] == 'function' ? app[name]() : null;
};

P.add = function (parent, tag, cls, html) {
    var e = document.createElement(tag);
    if (cls) e.className = cls;
    if (html != null) e.innerHTML = html;
    parent.appendChild(e);
    return e;
};

P.txt = function (parent, tag, cls, text) {
    var e = P.add(parent, tag, cls);
    e.textContent = text == null ? '' : text;
    return e;
};

P.link = function (parent, text, fn) {
    var e = P.txt(parent, 'span', 'link', text);
    e.onclick = function (ev) {
        ev.stopPropagation();
        fn();
    };
    return e;
};

// 点内容中的图片看大图
P.pics = function (box) {
    var imgs = box.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
        imgs[i].onclick = function () {
            app.showNetPic(this.src);
        };
    }
};

P.main = function () {
    var box = document.getElementById('main');
    box.innerHTML = '';
    return box;
};

// 掌握度：负数表示没有数据
P.score = function (s) {
    var n = parseFloat(s);
    return isNaN(n) || n < 0 ? '暂无' : Math.round(n) + '%';
};

P.right = function (a) {
    return a.correctFlag == 'true' || parseFloat(a.correctFlag) > 0;
};

P.label = function (i) {
    return String.fromCharCode(65 + i);
};

// 题型：1单选 3判断 2多选 4填空 8读数 16填空二，其余为问答类
P.kind = function (t) {
    if (t == '1' || t == '3') return 'single';
    if (t == '2') return 'multiple';
    if (t == '4' || t == '8') return 'completion';
    if (t == '16') return 'input';
    return 'question';
};

P.knowledgeHead = function (box, k) {
    if (!k) return;
    P.txt(box, 'p', 'head', '当前知识点：' + (k.unit ? k.unit + ' ' : '') + (k.itemName || '')
        + '（' + (k.extStateName || '未学') + '，掌握度' + P.score(k.personalKnowledgeScore) + '）');
};

P.knowledge = function (box, list) {
    if (!list || !list.length) return;
    P.txt(box, 'h3', '', '知识点');
    for (var i = 0; i < list.length; i++) {
        (function (k) {
            P.link(P.add(box, 'div', 'row'), (k.unit ? k.unit + ' ' : '') + (k.itemName || '') + '（' + (k.extStateName || '未学') + '）',
                function () {
                    app.onImgPopMsgClick(k.itemName || '', 'lo', k.itemId || '', '');
                });
        })(list[i]);
    }
};

P.tools = function (box, q, support) {
    var t = P.add(box, 'div', 'tools');
    if (support) {
        P.link(t, '关联解决', function () {
            app.questionGoDianBoClick(q.id);
        });
    }
    P.link(t, '报错', function () {
        app.addQuestionTitleBtns(1, q.id, q.qpvSeedId || '');
    });
};

/**
 * 当前题目。mode：do 变式提分/作业/自测（userDoAnswer），clear 错题清理与关联解决、test 边学边练（submitSingleAnswer），
 * mark 阅卷与解析，view 只读（错题详细、范例、提示）。
 */
var Q = {};

P.render = function (box, q, answers, mode, kind) {
    Q = {q: q, answers: answers || [], mode: mode, kind: kind || P.kind(q.questionTypeId), picked: [], opts: [], inputs: [],
        done: false, wait: false, hint: false};
    Q.input = mode == 'do' || mode == 'clear' || mode == 'test';
    if (q.extParentContent) P.add(box, 'div', 'parent', q.extParentContent);
    P.add(box, 'div', 'content', q.content || '');
    if (mode == 'do') {
        Q.picked = (q.extUserAnswerIds || []).slice();
        Q.waitNote = P.txt(box, 'p', 'note', '请先上传解题过程再作答');
        P.setWait(q.extIsMustUploadSolution == 1 && !q.extSolutionUrl);
    }
    var i;
    switch (Q.kind) {
        case 'single':
        case 'multiple':
            for (i = 0; i < Q.answers.length; i++) {
                (function (a, i) {
                    var o = P.add(box, 'div', 'opt');
                    P.txt(o, 'span', 'label', P.label(i) + '. ');
                    P.add(o, 'span', '', a.content || '');
                    if (Q.input) o.onclick = function () {
                        P.pick(a.id);
                    };
                    Q.opts.push(o);
                })(Q.answers[i], i);
            }
            P.mark();
            break;
        case 'completion':
            if (Q.input) P.txt(box, 'p', 'note', '请在下方输入框中作答');
            break;
        case 'input':
            // 每个参考答案一个空，按 orderName 排列
            Q.answers.sort(function (a, b) {
                var x = a.orderName || '', y = b.orderName || '';
                return (parseFloat(x) - parseFloat(y)) || (x < y ? -1 : x > y ? 1 : 0);
            });
            if (!Q.input) break;
            var vals = Q.picked.join(',').split(',');
            for (i = 0; i < Math.max(Q.answers.length, 1); i++) {
                var e = P.add(box, 'input', 'blank');
                e.type = 'text';
                e.placeholder = '第' + (i + 1) + '空';
                e.value = vals[i] || '';
                Q.inputs.push(e);
            }
            break;
        default:
            if (mode == 'do') {
                var t = P.add(box, 'textarea', 'text');
                t.value = Q.picked.join(',');
                Q.inputs.push(t);
                P.txt(box, 'button', '', '确定').onclick = function () {
                    if (P.check()) P.send(t.value);
                };
            } else if (Q.input) {
                P.link(box, '查看参考答案', function () {
                    if (mode == 'test') app.clickOpenForIndependence();
                    P.reveal();
                });
            }
            break;
    }
    if (mode == 'test' && q.hint) {
        P.link(box, '查看提示', function () {
            app.clickOpenForIndependence();
            hint.style.display = '';
            Q.hint = true;
        });
        var hint = P.add(box, 'div', 'hint', '提示：' + q.hint);
        hint.style.display = 'none';
    }
    Q.result = P.add(box, 'div', 'result');
    Q.after = P.add(box, 'div', 'after');
    if (!Q.input) P.reveal();
    P.pics(box);
};

P.check = function () {
    if (Q.done) return false;
    if (Q.wait) {
        app.toastMakeText('请先上传解题过程');
        return false;
    }
    return true;
};

P.setWait = function (wait) {
    Q.wait = wait;
    Q.waitNote.style.display = wait ? '' : 'none';
};

P.send = function (s) {
    if (Q.mode == 'do') return app.userDoAnswer(s);
    app.submitSingleAnswer(s);
};

P.pick = function (id) {
    if (!P.check()) return;
    if (Q.kind == 'single') {
        Q.picked = [id];
    } else {
        var i = Q.picked.indexOf(id);
        if (i < 0) Q.picked.push(id);
        else Q.picked.splice(i, 1);
    }
    P.mark();
    P.send(Q.picked.join(','));
};

P.mark = function () {
    for (var i = 0; i < Q.opts.length; i++) {
        Q.opts[i].className = 'opt' + (Q.picked.indexOf(Q.answers[i].id) >= 0 ? ' on' : '');
    }
};

// 显示正确答案、反馈、提示和解析，之后不能再作答
P.reveal = function () {
    var q = Q.q, box = Q.after, i, a, list = [];
    Q.done = true;
    for (i = 0; i < Q.inputs.length; i++) Q.inputs[i].disabled = true;
    box.innerHTML = '';
    if (Q.opts.length) {
        for (i = 0; i < Q.answers.length; i++) {
            a = Q.answers[i];
            if (P.right(a)) {
                Q.opts[i].className += ' right';
                list.push(P.label(i));
            }
            if (a.feedback && Q.picked.indexOf(a.id) >= 0) P.add(box, 'div', 'feedback', '反馈：' + a.feedback);
        }
        if (list.length) P.txt(box, 'p', 'answer', '正确答案：' + list.join('、'));
    } else {
        for (i = 0; i < Q.answers.length; i++) list.push(Q.answers[i].content || '');
        if (list.length) P.add(box, 'div', 'answer', '参考答案：' + list.join('；'));
    }
    if (q.hint && !Q.hint) P.add(box, 'div', 'hint', '提示：' + q.hint);
    if (q.solution) P.add(box, 'div', 'solution', '解析：' + q.solution);
    P.pics(box);
};

// 题目页：读桥对象上的题目、选项和知识点
P.question = function (mode, kind) {
    var box = P.main();
    P.knowledgeHead(box, P.json(P.call('studyKnowledgeItemToJson')));
    var q = P.json(app.toJson()) || {};
    P.render(box, q, P.json(app.toAnswerJson()), mode, kind);
    if (mode == 'mark') {
        var you = app.getYouAnswer() || '', ids = you.split(','), names = [];
        if (Q.opts.length && you) {
            for (var i = 0; i < ids.length; i++) {
                for (var j = 0; j < Q.answers.length; j++) {
                    if (Q.answers[j].id == ids[i]) names.push(P.label(j));
                }
            }
            you = names.join('、');
        }
        P.txt(Q.result, 'p', 'you', '你的答案：' + (you || '未作答'));
        if (q.extSolutionUrl) {
            P.link(Q.result, '查看解题过程', function () {
                app.showNetPic(q.extSolutionUrl);
            });
        }
    }
    P.knowledge(box, P.json(P.call('toKnowledgeJson') || P.call('toKnowledgeListJson')));
    P.tools(box, q, !Q.input);
};

// Java 调用：填空二题型按确定时收集各空
function answerClick() {
    if (!P.check()) return;
    var vals = [];
    for (var i = 0; i < Q.inputs.length; i++) vals.push(Q.inputs[i].value.trim());
    P.send(vals.join('') ? vals.join(',') : '');
}

// Java 调用：提交后告知对错（边学边练另带知识点状态、个人和班级掌握度）
function answerAfter(ok, state, personalScore, classScore) {
    Q.result.innerHTML = '';
    P.txt(Q.result, 'p', ok ? 'ok' : 'wrong', ok ? '回答正确' : '回答错误');
    if (state !== undefined) {
        P.txt(Q.result, 'p', '', '知识点状态：' + state + '，我的掌握度：' + P.score(personalScore) + '，班级掌握度：' + P.score(classScore));
    }
    P.reveal();
}

// Java 调用：解题过程上传后
function doMustUploadSolution(flag, url) {
    Q.q.extIsMustUploadSolution = flag;
    Q.q.extSolutionUrl = url;
    P.setWait(flag == 1 && !url);
}
